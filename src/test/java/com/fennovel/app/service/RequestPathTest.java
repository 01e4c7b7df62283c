/*
 * Tests the request path of ServiceProcessProxy for "GetFailureList", whose replies are posted as
 * EventBusModel events keyed by success or failure flags. An expired session, with the account and
 * password saved, leads to a login and a retry. A server fault posts only the failure flag, with
 * the calling test named as caller.
 */
package com.fennovel.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fennovel.app.common.C;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.FailureListData;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.standin.StandInServer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    /**
     * Gathers posted replies; it is set up before any request so no reply is missed.
     */
    private StandIn.Replies replies;

    @Before
    public void setUp() {
        StandIn.setUp();
        replies = StandIn.listen();
    }

    @Test
    public void expiredSessionLogsInAgainAndAsksAgain() {
        SharedPre sp = SharedPre.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccount(StandIn.ACCOUNT);
        sp.saveUserPswd(StandIn.PASSWORD);

        ServiceProcessProxy.getInstance().Method("GetFailureList", StandIn.IMEI, "1", "20");

        EventBusModel reply = replies.await(C.message.getSuccessFlag("GetFailureList"));
        // The recorded calls show one refused request, one login and exactly one retry.
        assertEquals(Arrays.asList("getFailureList", "login", "getFailureList"), StandInServer.calls());
        assertEquals(2, ((FailureListData) reply.getData().getData()).failureList.size());
    }

    @Test
    public void serverFaultPostsTheFailureFlag() {
        StandInServer.failNext("getFailureList");

        ServiceProcessProxy.getInstance().Method("GetFailureList", StandIn.IMEI, "1", "20");

        EventBusModel reply = replies.await(C.message.getFailureFlag("GetFailureList"));
        // caller names the class and method that made the request.
        assertEquals("RequestPathTest.serverFaultPostsTheFailureFlag", reply.caller);
        assertNull(replies.get(C.message.getSuccessFlag("GetFailureList")));
    }
}
