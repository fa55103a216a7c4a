package com.mibebex.data.okhttp;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mibebex.data.okhttp.callback.StringCallback;
import com.mibebex.manager.LogReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private final List<String> got = new ArrayList<>();

    /**
     * With the setting on, a GET to the code's own config URL reaches the server here and its body
     * comes to the callback on the main thread; an HTTP error goes to onError, also on the main thread.
     */
    @Test
    public void getDeliversBodyOrErrorOnMainThread() {
        StandInServer server = Host.server();
        get("https://m.toneshop.example/config/YOUR_SPINFOCODE.json");
        get(server.fileUrl("no-such.png"));
        assertTrue(Host.waitFor(() -> got.size() == 2));
        String config = new Gson().toJson(server.data.config);
        assertTrue(got.toString(), got.contains("main " + config));
        assertTrue(got.toString(), got.contains("main error"));
    }

    /** The log report's form POST, sent to the fixed address the code names, reaches the server here intact. */
    @Test
    public void formPostReachesServer() {
        StandInServer server = Host.server();
        LogReportManager.getInstance().reportLog("post_check", "设置页");
        assertTrue(Host.waitFor(() -> {
            synchronized (server) {
                for (String line : server.logLines) if (line.contains("\tpost_check\t") && line.contains("设置页")) return true;
            }
            return false;
        }));
    }

    private void get(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                got.add(thread() + " " + new Gson().toJson(new Gson().fromJson(response, JsonElement.class)));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                got.add(thread() + " error");
            }
        });
    }

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }
}
