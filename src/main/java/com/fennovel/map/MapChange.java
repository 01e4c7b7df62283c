package com.fennovel.map;

/**
 * A change of the map's camera, handed to OnMapStatusChangeCallBack; the screens read nothing from it.
 */
public class MapChange {
}
