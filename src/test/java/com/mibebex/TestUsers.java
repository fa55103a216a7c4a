package com.mibebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.OpenBizActivity;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
}
