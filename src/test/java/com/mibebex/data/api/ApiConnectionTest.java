package com.mibebex.data.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibebex.exception.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ApiConnectionTest {

    /**
     * A service call reaches the server on this machine, signed so that it is accepted, and gives
     * back the server's body; an HTTP error status raises NetworkException with that status.
     */
    @Test
    public void requestDataReturnsBodyAndRaisesOnHttpError() throws Exception {
        StandInServer server = Host.server();
        Map<String, String> params = new HashMap<>();
        params.put("service", "get_phoneregular");
        JsonObject body = new Gson().fromJson(new ApiConnection().requestData(params), JsonObject.class);
        assertEquals(1, body.get("code").getAsInt());
        assertEquals(new Gson().toJsonTree(server.data.phoneregular), body.getAsJsonObject("data").get("list"));

        try {
            new ApiConnection().requestData(server.fileUrl("no-such.mp3"));
            fail();
        } catch (NetworkException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("responseCode:404"));
        }
    }
}
