/*
 * Runs the account flows through the real activities under Robolectric. TestUsers sets up the home
 * screen, logins and VIP lines, and the StandInServer from Host.server() records codes (vcodes),
 * users, lines, called services and log lines. Each screen is followed with Host.follow as it
 * starts the next. Results are checked on both sides: what the screen, dialog or toast shows, and
 * what the server then holds. The private helpers type text into fields, read the latest dialog's
 * prompt text, count check_vcode calls and peek at started activities.
 */
package com.mibebex.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.boxring.ui.activity.WriteOffActivity;
import com.mibebex.R;
import com.mibebex.TestUsers;
import com.mibebex.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, open VIP, log out, unsubscribe, write off, personal info. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /** Mine's header leads to the number page; a bad number and a wrong code are refused. */
    @Test
    public void logInWithNumberAndSmsCode() {
        String phone = "13312340013";
        HomeActivity home = TestUsers.home();
        View mine = TestUsers.mine(home);
        mine.findViewById(R.id.ll_not_login).performClick();
        Activity page = Host.follow(home);
        assertTrue(page instanceof ChangeMobileActivity);

        // Seven digits are not a full number, so the code button stays enabled and no code is sent
        // for it.
        type(page, R.id.et_phone_input, "1331234");
        page.findViewById(R.id.tv_get_text_vcode).performClick();
        Host.advance(100);
        assertTrue(page.findViewById(R.id.tv_get_text_vcode).isEnabled());
        assertFalse(server.vcodes.containsKey("1331234"));

        // No number and code of the app's own skip the server's check (settings unset).
        type(page, R.id.et_phone_input, "13800000000");
        type(page, R.id.et_textvcode_input, "0000");
        ShadowToast.reset();
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No next page may start after a refused code.
        assertFalse(started(page));

        type(page, R.id.et_phone_input, phone);
        page.findViewById(R.id.tv_get_text_vcode).performClick();
        assertTrue(Host.waitFor(() -> server.vcodes.containsKey(phone)));
        String code = server.vcodes.get(phone);
        // Picks a code certain to differ from the real one: 654321 if the server issued 123456,
        // and 123456 otherwise.
        type(page, R.id.et_textvcode_input, code.equals("123456") ? "654321" : "123456");
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(started(page));

        type(page, R.id.et_textvcode_input, code);
        page.findViewById(R.id.btn_confirm).performClick();
        // The right code starts the bind page, and both it and the login page must finish.
        assertTrue(Host.waitFor(() -> started(page)));
        Activity bind = Host.follow(page);
        assertTrue(Host.waitFor(() -> bind.isFinishing() && page.isFinishing()));
        // The server's user for the stored uid must now carry the number.
        assertEquals(phone, server.users.get(UserManager.getInstance().getUserEntity(false).getUid()).mobile);
        assertTrue(Host.texts(mine).contains(phone));
    }

    /** Mine's VIP row runs the opening to the billing answer, which is unpaid and shown. */
    @Test
    public void openVipEndsInTheUnpaidBillingAnswer() {
        String phone = "13012340014";
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        View mine = TestUsers.mine(home);
        // The helper returns the billing page, which must be an OpenBizActivity.
        assertTrue(openVipIsRefusedAsUnpaid(home, mine, phone) instanceof OpenBizActivity);
        // The VIP row stays visible because the line is still not VIP.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_open_vip).getVisibility());
    }

    /** Open VIP, upgrade page (type 7) for a line that is VIP already: the success prompt, then the page ends. */
    @Test
    public void upgradePageOfAVipLineEndsAsOpened() {
        String phone = "13012340055";
        TestUsers.home();
        TestUsers.vip(phone);
        TestUsers.login(phone);
        // Launches OpenBizActivity directly with the number, type 7 and the login operation,
        // rather than through mine.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenBizActivity.class)
                .putExtra(OpenBizActivity.PHONE_KEY, phone).putExtra("type", 7)
                .putExtra(OpenBizActivity.OPERATE_KEY, OpenBizActivity.TYPE_OPERATE_LOGIN);
        Activity page = Host.launch(OpenBizActivity.class, intent);
        Dialog[] success = new Dialog[1];
        // anyMatch stops at the first hit, so success[0] is left holding the dialog that matched.
        assertTrue(Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> (success[0] = d).isShowing()
                && Host.texts(d.getWindow().getDecorView()).contains(page.getString(R.string.open_success_content)))));
        // btn_right on the success prompt must end the page.
        success[0].findViewById(R.id.btn_right).performClick();
        assertTrue(Host.waitFor(page::isFinishing));
    }

    /** Open VIP, mobile numbers: the carrier page's pay refusal ("-2code|text") ends as its text. */
    @Test
    public void mobileOpeningShowsTheCarrierPagesRefusal() {
        String phone = "13812340014";
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        // Follows the same refusal path as the non-mobile number; the helper's asserts are the
        // checks.
        openVipIsRefusedAsUnpaid(home, TestUsers.mine(home), phone);
    }

    /**
     * Taps mine's VIP row and follows the page it starts, then waits for that page to finish.
     * Finally it checks the unpaid toast and that the server line is still not VIP.
     */
    private Activity openVipIsRefusedAsUnpaid(HomeActivity home, View mine, String phone) {
        mine.findViewById(R.id.rl_open_vip).performClick();
        Activity open = Host.follow(home);
        assertTrue(Host.waitFor(open::isFinishing));
        assertEquals("订购套餐失败: 计费不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(server.line(phone).isVip());
        return open;
    }

    /** The VIP row shown on the login view opens the login page while no user is stored yet. */
    @Test
    public void openVipWithoutStoredUserOpensTheLoginPage() {
        HomeActivity home = TestUsers.home();
        View mine = TestUsers.mine(home);
        // Clearing the stored user after home is built means the tap finds no user.
        UserManager.getInstance().setUserEntity(null);
        mine.findViewById(R.id.rl_open_vip).performClick();
        Activity page = Host.follow(home);
        assertTrue(page instanceof ChangeMobileActivity);
        // The number field must be showing, not just present.
        assertTrue(page.findViewById(R.id.et_phone_input).isShown());
    }

    /** Settings' exit unbinds the number, signs in anonymously and mine shows logged out. */
    @Test
    public void logOutUnbindsTheNumber() {
        String phone = "13312340020";
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        View mine = TestUsers.mine(home);
        assertTrue(Host.texts(mine).contains(phone));
        mine.findViewById(R.id.rl_setting).performClick();
        Activity settings = Host.follow(home);
        settings.findViewById(R.id.ll_exit_app).performClick();
        // btn_right confirms the exit dialog.
        latestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(Host.waitFor(settings::isFinishing));
        assertFalse(UserManager.getInstance().isLogin());
        // A uid is still stored after exit, and its server user has an empty mobile.
        assertEquals("", server.users.get(UserManager.getInstance().getUserEntity(false).getUid()).mobile);
        assertTrue(Host.texts(mine).contains("点击登录"));
        assertFalse(Host.texts(mine).contains(phone));
    }

    /** Help's unsubscribe tells a non-VIP so; a VIP may think again, or confirms with an SMS code and is unsubscribed. */
    @Test
    public void unsubscribeVipWithSmsCode() {
        String phone = "13312340021";
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        TestUsers.mine(home).findViewById(R.id.rl_setting).performClick();
        Activity settings = Host.follow(home);
        settings.findViewById(R.id.ll_help).performClick();
        Activity help = Host.follow(settings);
        View unsubscribe = help.findViewById(R.id.tv_unsubscribe);
        assertTrue(Host.waitFor(unsubscribe::isShown));

        unsubscribe.performClick();
        // A line that is not VIP gets the no-VIP prompt first, and btn_right closes it.
        assertTrue(Host.waitFor(() -> dialogText().equals(help.getString(R.string.unsubscribe_no_vip))));
        latestDialog().findViewById(R.id.btn_right).performClick();

        TestUsers.vip(phone);
        unsubscribe.performClick();
        assertTrue(Host.waitFor(() -> dialogText().equals(help.getString(R.string.unsubscribe_ask_content))));
        latestDialog().findViewById(R.id.btn_right).performClick(); // "think again" keeps the VIP
        // The cancel choice can only be seen through the log line the app sends to the server.
        assertTrue(Host.waitFor(() -> server.logLines.stream().anyMatch(l -> l.contains("click_cancel_unsubscribe_button"))));
        assertFalse(started(help));
        unsubscribe.performClick();
        assertTrue(Host.waitFor(() -> dialogText().equals(help.getString(R.string.unsubscribe_ask_content))));
        // btn_left goes on to UnsubscribeActivity.
        latestDialog().findViewById(R.id.btn_left).performClick();
        Activity page = Host.follow(help);
        assertTrue(page instanceof UnsubscribeActivity);
        page.findViewById(R.id.tv_get_text_vcode).performClick();
        // send_vcode's answer also gives the province; the server checks the code (check_vcode).
        assertTrue(Host.waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(page).getString("t_pro", "").isEmpty()));
        type(page, R.id.et_textvcode_input, server.vcodes.get(phone));
        // check_vcode calls are counted before confirming, so exactly one more must follow.
        int checks = checks();
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.waitFor(() -> dialogText().equals("退订成功")));
        assertEquals(checks + 1, checks());
        // Both the server line and the local user must lose VIP.
        assertFalse(server.line(phone).isVip());
        assertFalse(UserManager.getInstance().isVIP());
    }

    /** Write-off ends the order on the server, then the session ends as in log-out. */
    @Test
    public void writeOffEndsOrderAndSession() {
        String phone = "13312340022";
        HomeActivity home = TestUsers.home();
        // The line is made VIP first, so write-off has an order to end.
        TestUsers.vip(phone);
        TestUsers.login(phone);
        View mine = TestUsers.mine(home);
        mine.findViewById(R.id.rl_setting).performClick();
        Activity settings = Host.follow(home);
        settings.findViewById(R.id.ll_writeOff).performClick();
        Activity page = Host.follow(settings);
        assertTrue(page instanceof WriteOffActivity);
        page.findViewById(R.id.btn_write_off).performClick();
        // btn_right confirms write-off in the dialog.
        latestDialog().findViewById(R.id.btn_right).performClick();
        // Waits for the done prompt and the logged-out state together.
        assertTrue(Host.waitFor(() -> dialogText().equals("账号已注销") && !UserManager.getInstance().isLogin()));
        assertFalse(server.line(phone).isVip());
        assertEquals("", server.users.get(UserManager.getInstance().getUserEntity(false).getUid()).mobile);
        assertTrue(Host.texts(mine).contains("点击登录"));
    }

    /** Mine's header shows number and state, opens personal info, which changes the number. */
    @Test
    public void personalInfoChangesTheNumber() {
        String phone = "13312340023", other = "18012340023";
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        View mine = TestUsers.mine(home);
        // A logged-in line that is not VIP shows the non-VIP label in mine's header.
        assertTrue(Host.texts(mine).contains("普通用户"));
        mine.findViewById(R.id.tv_custinfo).performClick();
        Activity person = Host.follow(home);
        assertTrue(person instanceof PersonActivity);
        assertEquals(phone, ((TextView) person.findViewById(R.id.tv_phone_number)).getText().toString());

        // Changing the number reuses ChangeMobileActivity and the same code and bind steps as
        // login.
        person.findViewById(R.id.btn_change_mobile).performClick();
        Activity page = Host.follow(person);
        assertTrue(page instanceof ChangeMobileActivity);
        type(page, R.id.et_phone_input, other);
        page.findViewById(R.id.tv_get_text_vcode).performClick();
        assertTrue(Host.waitFor(() -> server.vcodes.containsKey(other)));
        type(page, R.id.et_textvcode_input, server.vcodes.get(other));
        page.findViewById(R.id.btn_confirm).performClick();
        assertTrue(Host.waitFor(() -> started(page)));
        Activity bind = Host.follow(page);
        // The stored user's mobile must switch to the new number once bind finishes.
        assertTrue(Host.waitFor(() -> bind.isFinishing() && other.equals(UserManager.getInstance().getUserEntity(false).getMobile())));
        // Mine's header must update to the new number.
        assertTrue(Host.waitFor(() -> Host.texts(mine).contains(other)));
    }

    private int checks() {
        // Reads services under the server object's monitor and counts the entries equal to
        // check_vcode.
        synchronized (server) {
            return Collections.frequency(server.services, "check_vcode");
        }
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Whether page has started another activity not yet followed. */
    private static boolean started(Activity page) {
        // peek does not remove the intent from the shadow's queue.
        return shadowOf(page).peekNextStartedActivity() != null;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        Dialog d = latestDialog();
        // Gives an empty string when there is no dialog, when it is hidden, or when it has no
        // prompt view, so callers can compare without null checks.
        TextView content = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.tv_prompt_dialog_content);
        return content == null ? "" : content.getText().toString();
    }
}
