/*
 * Walks the ring-row actions end to end through HomeActivity under Robolectric. Each test checks
 * both what the screens show and what the StandInServer from Host.server() records per phone line:
 * likedRings, crbt and VIP state. Each test logs in through TestUsers and reaches rows via
 * homeList, which waits until the first tab's list has laid out more than two rows. Dialogs are
 * awaited with waitForDialog and toasts with Host.waitFor. Setting a ringtone goes through
 * MediaStoreStandIn, registered as the media authority, and the result is read back through
 * RingtoneManager. Outages run inside TestUsers.serverAway blocks.
 */
package com.mibebex.holder;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.TestUsers;
import com.mibebex.data.cache.FileManager;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.dialog.OpenDialog;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.SetCrbtDialog;
import com.mibebex.dialog.SetRingDialog;
import com.mibebex.manager.ConfigManager;
import com.mibebex.ui.activity.ChangeMobileActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.SingleLikeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From a ring row of the home tab and from the mine tab: like, my likes, set as ringtone, CRBT. */
@RunWith(RobolectricTestRunner.class)
public class RingRowTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /** The row's like button likes the ring; in my likes its button unlikes it and the row goes. */
    @Test
    public void likeFromARowAndUnlikeFromMyLikes() {
        String phone = "13012340009";
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        ListView list = homeList(home);
        // Adapter position 1 and child 1 are taken to be the same row, which holds while the list
        // is scrolled to its top.
        RingEntity ring = (RingEntity) list.getAdapter().getItem(1);
        list.getChildAt(1).findViewById(R.id.tv_collect).performClick();
        assertTrue(Host.waitFor(() -> "已经添加到我的收藏,并且缓存至本地".equals(ShadowToast.getTextOfLatestToast())));
        // The server keys a line's likes by ringid, so this checks that the like reached the
        // server and not just that the toast showed.
        assertTrue(server.line(phone).likedRings.containsKey(ring.getRingid()));

        ListView liked = openLikes(home, 1);
        assertTrue(Host.texts(liked).contains(ring.getName()));
        // Child 0 is the ring just liked, which is the line's only like; in this list its collect
        // button unlikes instead of liking.
        TextView unlike = liked.getChildAt(0).findViewById(R.id.tv_collect);
        assertEquals("删除", unlike.getText().toString());
        unlike.performClick();
        assertTrue(Host.waitFor(() -> !Host.texts(liked).contains(ring.getName())));
        assertFalse(server.line(phone).likedRings.containsKey(ring.getRingid()));
    }

    /** Logged out, likes asks to log in; logged in, it lists the rings get_userlikelist gives. */
    @Test
    public void myLikesAskToLogInThenListTheLikedRings() {
        String phone = "13312340010";
        HomeActivity home = TestUsers.home();
        TestUsers.mine(home).findViewById(R.id.rl_like).performClick();
        // While logged out, the likes row starts the login page instead of the likes list.
        assertEquals(ChangeMobileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TestUsers.login(phone);
        StandInServer.Ring first = server.ring(server.data.parts.get(0).rings.get(2));
        StandInServer.Ring second = server.ring(server.data.parts.get(0).rings.get(3));
        // Likes are seeded straight on the server. The values 1L and 2L order them, and the list
        // must show the 2L ring above the 1L ring.
        server.line(phone).likedRings.put(first.ringid, 1L);
        server.line(phone).likedRings.put(second.ringid, 2L);
        List<String> texts = Host.texts(openLikes(home, 2));
        // indexOf returns -1 for a missing name, so the first check rules out an absent second
        // ring before the order is compared.
        assertTrue(texts.indexOf(second.name) >= 0 && texts.indexOf(second.name) < texts.indexOf(first.name));
    }

    /** The set dialog downloads the ring and sets it for the chosen types only; mine names it. */
    @Test
    public void setARingAsRingtoneThenNotificationAndAlarm() {
        String phone = "13312340011";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Registers MediaStoreStandIn under MediaStore.AUTHORITY so that the app's media-store
        // query, delete and insert calls reach its row list.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The phone's own tones, set before the app runs.
        String factory = "content://media/internal/audio/media/90";
        // All three defaults start at the same URI, so each later check can tell which types the
        // app replaced.
        for (String key : new String[]{Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT}) {
            Settings.System.putString(app.getContentResolver(), key, factory);
        }
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        View mine = TestUsers.mine(home);
        home.findViewById(R.id.bottom_home).performClick();
        ListView list = homeList(home);
        // The downloaded file is named after the first row's ring plus .mp3, and mine shows that
        // same name once the ring is set.
        String title = ((RingEntity) list.getAdapter().getItem(0)).getName() + ".mp3";

        setRing(list, R.id.cb_ring_tong);
        assertTrue(new File(FileManager.getInstance().getMusicPath(), title).length() > 0);
        // Only the ringtone box was ticked, so only TYPE_RINGTONE may change; the other two types
        // must still read the factory URI.
        assertTrue(setAnew(RingtoneManager.TYPE_RINGTONE, factory));
        assertEquals(factory, String.valueOf(tone(RingtoneManager.TYPE_NOTIFICATION)));
        assertEquals(factory, String.valueOf(tone(RingtoneManager.TYPE_ALARM)));
        TextView ringtone = mine.findViewById(R.id.tv_system_ring);
        assertTrue(Host.waitFor(() -> title.equals(ringtone.getText().toString())));

        // The second pass ticks only the boxes that set the notification and alarm tones.
        setRing(list, R.id.cb_sms, R.id.cb_alarm);
        assertTrue(setAnew(RingtoneManager.TYPE_NOTIFICATION, factory));
        assertTrue(setAnew(RingtoneManager.TYPE_ALARM, factory));
        home.findViewById(R.id.bottom_mine).performClick();
        Host.advance(100);
        assertEquals(title, ((TextView) mine.findViewById(R.id.tv_sms)).getText().toString());
        assertEquals(title, ((TextView) mine.findViewById(R.id.tv_alarm)).getText().toString());

        // With the server away the file lookup fails: the waiting dialog goes and the failure shows.
        TestUsers.serverAway(() -> {
            ShadowToast.reset();
            // Row 2 exists because homeList waited for more than two rows.
            list.getChildAt(2).findViewById(R.id.tv_set).performClick();
            Dialog dialog = waitForDialog(SetRingDialog.class);
            dialog.findViewById(R.id.cb_ring_tong).performClick();
            dialog.findViewById(R.id.tv_confirm).performClick();
            assertTrue(Host.waitFor(() -> "设置失败,换一首试试".equals(ShadowToast.getTextOfLatestToast())));
            // The latest dialog must be the waiting ProgressDialog, and it must already be
            // dismissed after the failure.
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    private static Uri tone(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
    }

    /** The tone of that type is now a row the app added to the media store. */
    private static boolean setAnew(int type, String factory) {
        Uri uri = tone(type);
        return uri != null && uri.toString().startsWith("content://" + MediaStore.AUTHORITY + "/") && !uri.toString().equals(factory);
    }

    /** A user who is not VIP is led to open VIP; the billing answers unpaid and the screen says so. */
    @Test
    public void crbtForANonVipUserEndsInTheUnpaidBillingAnswer() {
        String phone = "13012340012";
        // Clearing the config first lets the wait after login prove that a fresh config entity was
        // loaded.
        ConfigManager.getInstance().setEntity(null);
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        assertTrue(Host.waitFor(() -> ConfigManager.getInstance().getEntity() != null));
        ListView list = homeList(home);
        list.getChildAt(0).findViewById(R.id.tv_crbt).performClick();
        Dialog open = waitForDialog(OpenDialog.class);
        // The open dialog's text must include the logged-in number.
        assertTrue(Host.texts(open.getWindow().getDecorView()).toString().contains(phone));
        open.findViewById(R.id.tv_confirm).performClick();
        // Host.follow returns the activity the home screen started, here the billing page, which
        // must finish by itself.
        Activity biz = Host.follow(home);
        assertNotNull(biz);
        assertTrue(Host.waitFor(() -> biz.isFinishing()));
        assertEquals("订购套餐失败: 计费不可用", ShadowToast.getTextOfLatestToast());
        // The refused billing must leave the server line neither VIP nor holding any CRBT.
        assertFalse(server.line(phone).isVip());
        assertTrue(server.line(phone).crbt.isEmpty());
    }

    /** CRBT, a number the dialog asks a code for: with the server away the user-state check fails, and the code request still runs and shows its failure. */
    @Test
    public void crbtCodeRequestWithTheServerAwayShowsItsFailure() {
        HomeActivity home = TestUsers.home();
        TestUsers.login("13312340112");
        homeList(home).getChildAt(0).findViewById(R.id.tv_crbt).performClick();
        Dialog open = waitForDialog(OpenDialog.class);
        // The dialog is opened while the server is up. Only the code request runs with it away,
        // and its failure must show as the get_vcode_error string.
        TestUsers.serverAway(() -> {
            open.findViewById(R.id.tv_get_vcode).performClick();
            assertTrue(Host.waitFor(() -> home.getString(R.string.get_vcode_error).equals(ShadowToast.getTextOfLatestToast())));
        });
    }

    /** A VIP user sets the ring as CRBT (set_user_crbt) and finds it in the CRBT list. */
    @Test
    public void crbtForAVipUserIsSetAndListed() {
        String phone = "13312340012";
        HomeActivity home = TestUsers.home();
        RingEntity ring = setCrbtAsVip(home, phone);
        // The CRBT list is reached from mine's ring row and must show the ring the helper set.
        TestUsers.mine(home).findViewById(R.id.rl_ring).performClick();
        Activity myRings = Host.follow(home);
        assertTrue(Host.waitFor(() -> Host.texts(myRings.getWindow().getDecorView()).contains(ring.getName())));
    }

    /** A VIP mob-type number sets its CRBT through the carrier page (toSetRing). */
    @Test
    public void crbtForAVipMobNumberGoesThroughTheCarrierPage() {
        // Every check is inside setCrbtAsVip: the dialog, the server's crbt record and the final
        // prompt.
        setCrbtAsVip(TestUsers.home(), "13812340012");
    }

    /**
     * Makes the line VIP before logging in, then sets the first home ring as CRBT through
     * SetCrbtDialog. It waits until the server records the ring and a PromptDialog shows, then
     * returns that ring.
     */
    private RingEntity setCrbtAsVip(HomeActivity home, String phone) {
        TestUsers.vip(phone);
        TestUsers.login(phone);
        ListView list = homeList(home);
        RingEntity ring = (RingEntity) list.getAdapter().getItem(0);
        list.getChildAt(0).findViewById(R.id.tv_crbt).performClick();
        Dialog set = waitForDialog(SetCrbtDialog.class);
        // A visible tv_vip_set_ring shows that the dialog took the VIP path.
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_vip_set_ring).getVisibility());
        set.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.waitFor(() -> server.line(phone).crbt.contains(ring.getRingid())));
        waitForDialog(PromptDialog.class);
        return ring;
    }

    /**
     * The device's media store as RingManager.setRing uses it (Robolectric's own refuses a delete
     * that matches no row, which a device answers with 0): rows found and deleted by file path.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Rows are never removed, only nulled, so a row's list index plus one stays its id.
         * Example: two inserts give ids 1 and 2; deleting the first nulls index 0, and a third
         * insert still returns id 3.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The selection string is ignored. args[0] is taken as the file path to match against
            // each live row's DATA column, and every match yields its 1-based id.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID});
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) != null && args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) {
                    cursor.addRow(new Object[]{i + 1});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Counts matching rows, so a delete of an unknown path returns 0 instead of failing.
            int deleted = 0;
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) != null && args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) {
                    rows.set(i, null);
                    deleted++;
                }
            }
            return deleted;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Appends the new row's 1-based position as the id, the same id that query reports for
            // it.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The first home tab's ring list, once its rows are laid out. */
    private static ListView homeList(HomeActivity home) {
        ListView list = TestUsers.ringList(home, 0);
        // More than two children are required because callers tap child rows 0 to 2.
        assertTrue(list != null && Host.waitFor(() -> list.getChildCount() > 2));
        return list;
    }

    /** Mine, then likes: the list once it shows that many rows. */
    private static ListView openLikes(HomeActivity home, int rows) {
        TestUsers.mine(home).findViewById(R.id.rl_like).performClick();
        Activity likes = Host.follow(home);
        assertTrue(likes instanceof SingleLikeActivity);
        ListView[] list = new ListView[1];
        // The one-slot array lets the lambda store the list it finds; the wait also needs at least
        // the given number of rows laid out.
        assertTrue(Host.waitFor(() -> (list[0] = likes.findViewById(R.id.lv_single_like)) != null && list[0].getChildCount() >= rows));
        return list[0];
    }

    /** Taps the first row's set button, ticks the given types and confirms. */
    private static void setRing(ListView list, int... types) {
        // Clearing toasts first keeps an earlier success toast from satisfying the wait below.
        ShadowToast.reset();
        list.getChildAt(0).findViewById(R.id.tv_set).performClick();
        Dialog dialog = waitForDialog(SetRingDialog.class);
        // Each id is a checkbox in the dialog, and a click toggles it, so passing the same id
        // twice would untick it.
        for (int type : types) dialog.findViewById(type).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.waitFor(() -> !dialog.isShowing() && "设置铃声成功！".equals(ShadowToast.getTextOfLatestToast())));
    }

    private static Dialog waitForDialog(Class<? extends Dialog> type) {
        // Both checks are needed: the latest dialog may be of the right type yet already
        // dismissed, or showing but of another type.
        assertTrue(Host.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }
}
