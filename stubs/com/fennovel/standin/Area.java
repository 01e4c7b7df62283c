// Part of the stand-in for the fleet-tracking platform: one area of its API (see StandInServer).
package com.fennovel.standin;

/**
 * One area of the platform (user, devices, alarms, ...): registers the server methods and pages it
 * answers. Each area is listed once in StandInServer.AREAS.
 */
public interface Area {
    void register(StandInServer.Routes routes);
}
