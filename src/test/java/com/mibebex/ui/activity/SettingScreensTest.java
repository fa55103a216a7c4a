/*
 * Walks the settings area and the screens around it: sharing from a ring row and from settings,
 * sending feedback, clearing the disk cache, the mobile-network switch, about, help and the exit
 * dialog. Screens are reached through MineScreensTest's open and confirm helpers, and settings
 * itself through the mine page's rl_setting row. Dialogs are found through shown, which takes the
 * newest showing dialog of a class from ShadowDialog. Server-side effects are checked through
 * logged against the server's log lines, or through its feedback record. The exit test clears the
 * killed-process record and reinitialises WebJsAPI in finally.
 */
package com.mibebex.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.TestUsers;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.data.cache.DiskLruCacheHelper;
import com.mibebex.data.cache.FileManager;
import com.mibebex.dialog.ExitDialog;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.util.ActivityCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubs.host.Host;
import stubs.server.StandInServer;

import static com.mibebex.ui.activity.MineScreensTest.confirm;
import static com.mibebex.ui.activity.MineScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, feedback, the settings screen and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Set before each test; logged and the feedback check read it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    private Activity settings(HomeActivity home) {
        // Opens settings from the rl_setting row of the mine page that TestUsers.mine gives for
        // home.
        return open(home, TestUsers.mine(home).findViewById(R.id.rl_setting));
    }

    /** The last shown dialog of that class, if it is showing. */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end so the newest match wins when earlier dialogs of the same class are
        // still in the list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        // Fails the test instead of returning null when no dialog of that class is showing.
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    private boolean logged(String... parts) {
        // Iterates logLines while holding the server object's monitor.
        synchronized (server) {
            for (String line : server.logLines) {
                boolean all = true;
                // A line matches only when it contains every part; with no parts the first line
                // matches, and an empty log gives false.
                for (String p : parts) all &= line.contains(p);
                if (all) return true;
            }
        }
        return false;
    }

    /** A ring row's share and settings' recommend-app open ShareDialog; a target shares and reports. */
    @Test
    public void shareDialogSharesARingAndTheApp() {
        HomeActivity home = TestUsers.home();
        assertTrue(Host.waitFor(() -> home.findViewById(R.id.lv_ring_list) != null
                && ((ListView) home.findViewById(R.id.lv_ring_list)).getChildCount() > 1));
        ((ListView) home.findViewById(R.id.lv_ring_list)).getChildAt(0).findViewById(R.id.tv_share).performClick();
        // Shares the first ring row through WeiXin in the newest ShareDialog; the wait above makes
        // sure rows are in place.
        shown(ShareDialog.class).findViewById(R.id.ll_weixin).performClick();
        // Passes once a single log line carries both share_success and the WeiXinSession target.
        assertTrue(Host.waitFor(() -> logged("share_success", "WeiXinSession")));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity settings = settings(home);
        settings.findViewById(R.id.ll_recommend_app).performClick();
        shown(ShareDialog.class).findViewById(R.id.ll_sine).performClick();
        // RingBoxApp in the same line tells the app share from settings apart from the ring share.
        assertTrue(Host.waitFor(() -> logged("share_success", "Weibo", "RingBoxApp")));
    }

    /** Feedback sends text and contact; empty text is refused; search's link opens it too. */
    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        HomeActivity home = TestUsers.home();
        Activity settings = settings(home);
        Activity feedback = open(settings, settings.findViewById(R.id.ll_feedback));
        View send = feedback.findViewById(R.id.btn_confirm);
        // The send button starts disabled, yet performClick still reaches its handler, which shows
        // the feedback_empty toast.
        assertFalse(send.isEnabled());
        send.performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("铃声太少");
        ((EditText) feedback.findViewById(R.id.et_feedback_phone)).setText("18900000018");
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(Host.waitFor(feedback::isFinishing));
        // The server keeps the text and contact joined with nothing between them, so this checks
        // that both arrived in one report.
        assertTrue(server.feedback.contains("铃声太少18900000018"));
        assertEquals(feedback.getString(R.string.feedback_succ), ShadowToast.getTextOfLatestToast());

        Activity search = Host.launch(SearchActivity.class, null);
        EditText key = search.findViewById(R.id.et_search_keyword);
        key.setText("没有这首歌");
        // A search that finds nothing shows the tv_feed_back link, which must open
        // FeedBackActvity.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View link = search.findViewById(R.id.tv_feed_back);
        assertTrue(Host.waitFor(link::isShown));
        assertTrue(open(search, link) instanceof FeedBackActvity);
    }

    /** Clear cache, the mobile-network switch, about and help. */
    @Test
    public void settingsClearCacheKeepSwitchShowVersionAndHelp() {
        HomeActivity home = TestUsers.home();
        File dir = new File(FileManager.getInstance().getCachePath());
        // Writes 4096 'r' characters (a string of NULs with each replaced) under the rings key, so
        // the shown size is no longer (0k).
        new DiskLruCacheHelper(dir).put("rings", new String(new char[4096]).replace('\0', 'r'));
        Activity settings = settings(home);
        assertNotEquals("(0k)", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
        settings.findViewById(R.id.ll_clear_cache).performClick();
        confirm(settings.getString(R.string.setting_clear_cache_ask));
        // After the confirm dialog, both the CacheManager count and the shown size drop to zero.
        assertEquals(0, CacheManager.getInstance().size());
        assertEquals("(0k)", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());
        settings.findViewById(R.id.ll_clear_cache).performClick();
        // A second clear on an empty cache shows the clear_cache_empty toast and does not ask
        // again.
        assertEquals(settings.getString(R.string.setting_clear_cache_empty), ShadowToast.getTextOfLatestToast());

        CheckBox mobileNetwork = settings.findViewById(R.id.cb_change_network);
        boolean was = mobileNetwork.isChecked();
        mobileNetwork.performClick();
        // Reopens settings to check that the flipped state outlives the screen that set it.
        Activity again = settings(home);
        assertEquals(!was, ((CheckBox) again.findViewById(R.id.cb_change_network)).isChecked());

        Activity about = open(again, again.findViewById(R.id.ll_about));
        assertEquals("Version1.0.0", ((TextView) about.findViewById(R.id.tv_current_version)).getText().toString());

        Activity help = open(again, again.findViewById(R.id.ll_help));
        WebView page = help.findViewById(R.id.webview);
        // The shadow WebView reports the last URL that help loaded.
        assertEquals("http://m.helpcenter.example/m/helps.html", shadowOf(page).getLastLoadedUrl());
    }

    /** Back on home asks; cancel stays, confirm finishes every screen and ends the process. */
    @Test
    public void backAsksThenExits() {
        HomeActivity home = TestUsers.home();
        try {
            home.onBackPressed();
            // btn_left is the cancel side: home does not finish and the process is not marked
            // killed.
            shown(ExitDialog.class).findViewById(R.id.btn_left).performClick();
            assertFalse(home.isFinishing());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));

            // The second try goes through a raw back key down/up pair, so the key path raises the
            // dialog as well as onBackPressed.
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shown(ExitDialog.class).findViewById(R.id.btn_right).performClick();
            assertTrue(home.isFinishing());
            // Every activity that ActivityCollection tracks must be finishing, not only home.
            for (Activity a : ActivityCollection.getInstance().getActivities()) assertTrue(a.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // The process lives on under the test runner: bring the carrier page back for later tests.
            ShadowProcess.clearKilledProcesses();
            WebJsAPI.getInstance(null).reInit();
            Host.waitFor(() -> WebJsAPI.getInstance(null).getWebViewInitState() == WebJsAPI.WEBVIEW_INIT_SUCCESS);
        }
    }
}
