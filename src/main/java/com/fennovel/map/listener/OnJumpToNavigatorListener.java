package com.fennovel.map.listener;

/**
 * Declared as a field type in NavigationActivity and never called, so it has no methods.
 */
public interface OnJumpToNavigatorListener {

}
