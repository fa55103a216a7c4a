package com.mibebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tests' way to reach the home screen as a fresh device and to sign a number in. */
public final class TestUsers {

    private TestUsers() {
    }

    /**
     * The home screen once the silent sign-in and the carrier rules have come back. The agreement
     * counts as accepted, and no number is bound on the server or held by the app from an earlier
     * test of this JVM.
     */
    public static HomeActivity home() {
        StandInServer server = Host.server();
        synchronized (server) {
            for (StandInServer.User u : server.users.values()) u.mobile = "";
        }
        UserManager.getInstance().setUserEntity(null);
        UserManager.getInstance().setInitSuccess(false);
        UserManager.getInstance().setOrderStateEntity(null);
        UserManager.getInstance().setCrbtStateEntity(null);
        SPUtils.putBooleanValue("show_protocol", true);
        HomeActivity home = Host.launch(HomeActivity.class, null);
        assertTrue(Host.waitFor(() -> UserManager.getInstance().isAvaliableUser(false)
                && PhoneNumberCheck.getInstance().getPhoneType("13300000000") == 0
                && WebJsAPI.getInstance(home).isAvailable(false)));
        // The update check's answer may open a dialog and the installer settings: put them away.
        Host.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(home).contains("can_update"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /** Taps the mine tab and gives back its page. */
    public static View mine(HomeActivity home) {
        home.findViewById(R.id.bottom_mine).performClick();
        assertTrue(Host.waitFor(() -> home.findViewById(R.id.rl_open_vip) != null));
        return home.getSupportFragmentManager().findFragmentByTag("mine_tag").getView();
    }

    /**
     * Binds phone to the signed-in user through the app's bind page (OpenBizActivity, bind only):
     * user_binding, login by number, then the order state.
     */
    public static void login(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenBizActivity.class);
        intent.putExtra(OpenBizActivity.PHONE_KEY, phone);
        intent.putExtra("type", 2);
        intent.putExtra(OpenBizActivity.OPERATE_KEY, 0);
        Activity page = Host.launch(OpenBizActivity.class, intent);
        assertTrue(Host.waitFor(() -> page.isFinishing() && UserManager.getInstance().isLogin()));
    }

    /** Makes phone a paid (VIP) line on the server: test code only. */
    public static void vip(String phone) {
        StandInServer server = Host.server();
        synchronized (server) {
            server.line(phone).orderstate = 3;
            server.line(phone).orderendtime = -1;
        }
    }

    /** Adds n catalogue rings named word 1 … word n, also at the end of part pid's list unless pid is null. */
    public static List<String> addRings(String word, int n, String pid) {
        StandInServer server = Host.server();
        List<String> ids = new ArrayList<>();
        synchronized (server) {
            for (int i = 1; i <= n; i++) {
                StandInServer.Ring r = new StandInServer.Ring();
                r.springid = String.format("7%05d%06d", Math.abs(word.hashCode()) % 100000, i);
                r.ringid = String.format("%032d", Long.parseLong(r.springid));
                r.name = word + " " + i;
                r.songer = "测试";
                r.audio = "ring.mp3";
                r.pic = "blue.png";
                server.data.rings.add(r);
                ids.add(r.ringid);
            }
            if (pid != null) server.part(pid).rings.addAll(ids);
        }
        return ids;
    }

    /** Takes the rings addRings gave back out of the catalogue and every part. */
    public static void removeRings(List<String> ids) {
        StandInServer server = Host.server();
        synchronized (server) {
            server.data.rings.removeIf(r -> ids.contains(r.ringid));
            for (StandInServer.Part p : server.data.parts) p.rings.removeAll(ids);
        }
    }

    /** Runs steps while the app's server can't be reached (a closed port), then points the app back at it. */
    public static void serverAway(Runnable steps) {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("mibebex.server", "http://127.0.0.1:" + closed);
        try {
            steps.run();
        } finally {
            System.setProperty("mibebex.server", Host.server().url());
        }
    }

    /** Shows list's last row, the load-more footer, as scrolling to the end does. */
    public static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Scrolls to list's end and tells whether that asks nothing more: no loading shows and no request of service comes in. */
    public static boolean endsAt(ListView list, String service) throws InterruptedException {
        StandInServer server = Host.server();
        int asked;
        synchronized (server) {
            asked = Collections.frequency(server.services, service);
        }
        View footer = footer(list);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        synchronized (server) {
            return footer.findViewById(R.id.rl_loading).getVisibility() == View.GONE
                    && Collections.frequency(server.services, service) == asked;
        }
    }

    /** The ring list of the home pager's page, found through the pager's own fragment tag. */
    public static ListView ringList(HomeActivity home, int page) {
        String tag = "android:switcher:" + R.id.view_pager + ":" + page;
        ListView[] list = new ListView[1];
        Host.waitFor(() -> {
            Fragment homePage = home.getSupportFragmentManager().findFragmentByTag("home_tag");
            Fragment f = homePage == null ? null : homePage.getChildFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && (list[0] = f.getView().findViewById(R.id.lv_ring_list)) != null;
        });
        return list[0];
    }

    /** The view id names in activity, once it is there. */
    public static <T extends View> T find(Activity activity, int id) {
        Host.waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** The ring names that list's adapter holds, in order; none while it has no adapter. */
    public static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RingEntity) out.add(((RingEntity) item).getName());
        }
        return out;
    }
}
