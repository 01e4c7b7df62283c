// Part of the stand-in for the fleet-tracking platform: the vehicles' fault reports (see StandInServer).
package com.fennovel.standin;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * getFailureList (GetFailureList, and DeviceMalfunctionActivity's own URL): one page of the
 * device's entries of "failures", as {"failureList": [...]}.
 */
public class FailureApi implements Area {

    @Override
    public void register(StandInServer.Routes routes) {
        routes.method("getFailureList", new StandInServer.Handler() {
            @Override
            public Reply handle(Call call) {
                List<JsonObject> failures = call.data().where("failures", "imei", call.param("imei", ""));
                JsonObject data = new JsonObject();
                data.add("failureList", call.page(failures, 20));
                return Reply.ok(data).rows(failures.size());
            }
        });
    }
}
