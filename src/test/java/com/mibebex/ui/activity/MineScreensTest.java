/*
 * Robolectric tests for the screens the mine page opens: the CRBT list, messages, ring boxes, DIY,
 * liked items and the music picker. Each test starts from TestUsers.home(), seeds the
 * StandInServer taken in setUp (locking on it while editing its data), then taps real views and
 * polls with Host.waitFor until the asynchronous loads land. The RxBus singleton is shared by
 * every screen, so several tests tear a screen or fragment down and then send bus events to show
 * the dead listener no longer reacts. The nested providers register under the "media" authority to
 * supply the phone's tones and music.
 */
package com.mibebex.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mibebex.R;
import com.mibebex.TestUsers;
import com.mibebex.adapter.CrbtAdapter;
import com.mibebex.data.cache.CacheManager;
import com.mibebex.data.db.DiyDao;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.data.entity.SaveRingEntity;
import com.mibebex.event.DiyEvent;
import com.mibebex.event.RingEvent;
import com.mibebex.event.RingoneEvent;
import com.mibebex.event.RxBus;
import com.mibebex.event.UserLikeEvent;
import com.mibebex.event.UserlikeRingEvent;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.fragment.MyCutFragment;
import com.mibebex.ui.fragment.MyReadFragment;
import com.mibebex.ui.fragment.NativeMusicFragment;
import com.mibebex.ui.fragment.SubjectLikeFragment;
import com.mibebex.util.PhoneNumberCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the mine tab opens (my CRBT list, messages, ring boxes). */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Shared with Host; tests edit its data inside synchronized (server) blocks so no other holder
     * of that monitor sees a half-made change.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Fetched again before each test, so every test reads and seeds the same instance Host
        // hands out.
        server = Host.server();
    }

    /** Taps v and opens the activity the tap started. */
    static Activity open(Activity from, View v) {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        // The empty loop above consumes every start already recorded, so the next started activity
        // Host.follow sees is the one this click causes.
        v.performClick();
        return Host.follow(from);
    }

    /** Taps the right-hand button of the showing dialog that says text. */
    static void confirm(String text) {
        // Dialogs are walked newest first, so when several showing dialogs carry the same text the
        // most recent one is confirmed.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // Dialogs that were dismissed stay in the shown list, so isShowing filters them out
            // before their texts are searched.
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
                d.findViewById(R.id.btn_right).performClick();
                return;
            }
        }
        // Reaching here fails the calling test instead of returning quietly when no showing dialog
        // has that text.
        throw new AssertionError("no dialog says " + text);
    }

    /** The DIY, music-picker and liked-items screens page their fragment lists under tabs. */
    @Test
    public void pagerScreensShowTheirFragmentsUnderTabs() {
        TestUsers.home();
        // The titles must match the tabs exactly and in order: an extra, missing or reordered tab
        // fails the list comparison in tabsShow.
        tabsShow(MyDiyActivity.class, "剪辑", "录音");
        tabsShow(SelectRingActivity.class, "推荐铃声", "本地音乐");
        // The liked-items screen is expected to have exactly one tab.
        tabsShow(UserLikeActivity.class, "专题");
    }

    /** The liked-items screen with no stored user asks on itself to reconnect. */
    @Test
    public void likedItemsWithoutStoredUserAskToReconnect() {
        TestUsers.home();
        // Clearing the stored user before launch is what makes the screen raise its reconnect
        // prompt.
        UserManager.getInstance().setUserEntity(null);
        Activity screen = Host.launch(UserLikeActivity.class, null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // A dialog's context is a wrapper around the activity, so the base context is unwrapped to
        // prove the prompt belongs to this screen and not to home.
        assertEquals(screen, ((ContextWrapper) prompt.getContext()).getBaseContext());
    }

    private static void tabsShow(Class<? extends Activity> type, String... titles) {
        Activity screen = Host.launch(type, null);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        List<String> shown = new ArrayList<>();
        // Reads the tab texts in tab order so the comparison below checks ordering as well as
        // content.
        for (int i = 0; i < tabs.getTabCount(); i++) shown.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList(titles), shown);
        // At least one pager child shows the adapter produced a page, not just the tab strip.
        assertTrue(((ViewPager) screen.findViewById(R.id.view_pager)).getChildCount() > 0);
    }

    /** Closed screens (my CRBT, liked rings, my DIY, a category's rings) no longer take bus events. */
    @Test
    public void closedScreensIgnoreBusEvents() {
        String phone = "13312340040";
        TestUsers.home();
        TestUsers.login(phone);
        synchronized (server) {
            // A liked ring gives the liked-rings screen something to request and list.
            server.line(phone).likedRings.put(server.data.rings.get(0).ringid, System.currentTimeMillis());
        }
        ActivityController<MyringActivity> ring = Robolectric.buildActivity(MyringActivity.class).setup();
        TextView defaultRing = ring.get().findViewById(R.id.tv_default_ring);
        // Lets the screen get past its startup dialog before it is torn down, so the later event
        // meets a finished screen.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Running the full pause, stop and destroy sequence is what should release the screen's
        // bus subscription.
        ring.pause().stop().destroy();
        RxBus.getInstance().send(new RingEvent("新默认"));
        // If the destroyed screen still listened, the label would take the event's name.
        assertFalse("新默认".equals(defaultRing.getText().toString()));

        ActivityController<SingleLikeActivity> likes = Robolectric.buildActivity(SingleLikeActivity.class).setup();
        assertTrue(Host.waitFor(() -> likes.get().findViewById(R.id.lv_single_like) != null));
        likes.pause().stop().destroy();
        // The number of service calls so far marks where calls caused by the event would begin in
        // the log.
        int asked = server.services.size();
        RxBus.getInstance().send(new UserlikeRingEvent());
        // A get_userlikelist at an index at or past the mark would be a reload after the event;
        // for example with 5 calls logged, a new one lands at index 5. The wait is expected to
        // time out.
        assertFalse(Host.waitFor(() -> server.services.lastIndexOf("get_userlikelist") >= asked));

        ActivityController<MyDiyActivity> diy = Robolectric.buildActivity(MyDiyActivity.class).setup();
        TextView edit = diy.get().findViewById(R.id.tv_editer);
        // The label is set by hand so any reaction to the event below would be visible as a change
        // away from it.
        edit.setText("完成");
        diy.pause().stop().destroy();
        // The destroyed activity itself is sent as the bus event.
        RxBus.getInstance().send(diy.get());
        assertEquals("完成", edit.getText().toString());

        PartEntity part = new PartEntity();
        part.setPid("2001");
        // The part and type extras make DetailActivity open as a category's ring list for part
        // 2001.
        Intent intent = new Intent().putExtra("data", part).putExtra("type", DetailActivity.TYPE_CLASSIFY_BOUTIQUE);
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        assertTrue(Host.waitFor(() -> detail.get().findViewById(R.id.tv_title) != null));
        TextView title = detail.get().findViewById(R.id.tv_title);
        detail.pause().stop().destroy();
        // A list entity with a different name; a screen still subscribed would copy it into the
        // title.
        RxBus.getInstance().send(new Gson().fromJson("{list_name:'别的专题',list_islike:'1'}", RingListDataEntity.class));
        assertFalse("别的专题".equals(title.getText().toString()));
    }

    /** My CRBT list for a number of the API's carriers (tel): get_crbt_list, del_crbt_setting, set_user_crbt. */
    @Test
    public void myCrbtListDeletesAndSetsDefault() {
        manageCrbtList("18900000015", 0);
    }

    /** My CRBT list for a mob number: the same screen through the carrier page (toQryUserRingBase, toQryDefRing, toDelRing, toSetDefRing). */
    @Test
    public void myCrbtListOfMobNumberGoesThroughCarrierPage() {
        // The same CRBT flow runs first; the returned screen then serves as the context for a
        // standalone adapter check.
        Activity my = manageCrbtList("13900000015", 2);

        // A row bound first to a ring under review, then to an offline one: a mob number may set the latter.
        RingEntity review = new RingEntity(), offline = new RingEntity();
        review.setDiystate(1);
        offline.setDiystate(0);
        CrbtAdapter adapter = new CrbtAdapter(Arrays.asList(review, offline), my, size -> { });
        CrbtAdapter.MyHodler row = adapter.createViewHolder(new FrameLayout(my), 0);
        // Binding the same holder twice checks that the second bind resets what the first set,
        // instead of leaving the review state on the button.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        TextView setDefault = row.itemView.findViewById(R.id.tv_set_default);
        // An enabled button with its usual text shows the offline row did not inherit the
        // under-review row's state.
        assertTrue(setDefault.isEnabled());
        assertEquals("设为默认", setDefault.getText().toString());
    }

    private Activity manageCrbtList(String phone, int carrier) {
        HomeActivity home = TestUsers.home();
        // Guards the precondition that the number is sorted to the expected carrier before the
        // flow that depends on it runs.
        assertEquals(carrier, PhoneNumberCheck.getInstance().getPhoneType(phone));
        TestUsers.login(phone);
        TestUsers.vip(phone); // setting a ring needs a paid line
        List<StandInServer.Ring> rings = server.data.rings.subList(0, 3);
        StandInServer.Line line = server.line(phone);
        synchronized (server) {
            // The line's CRBT list is rebuilt from scratch so its contents and default are known:
            // rings 0, 1 and 2 with ring 1 as the default.
            line.crbt.clear();
            for (StandInServer.Ring r : rings) line.crbt.add(r.ringid);
            line.defaultRing = rings.get(1).ringid;
        }
        View mine = TestUsers.mine(home);
        Activity my = open(home, mine.findViewById(R.id.rl_ring));
        RecyclerView list = my.findViewById(R.id.lv_crbt_list1);
        TextView defaultRing = my.findViewById(R.id.tv_default_ring);
        // Waits for both the three rows and the default label, since they may arrive from separate
        // requests.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && rings.get(1).name.equals(defaultRing.getText().toString())));
        // The default ring comes first, then the others in stored order: with ring 1 as default
        // the rows read ring 1, ring 0, ring 2.
        assertEquals(Arrays.asList(rings.get(1).name, rings.get(0).name, rings.get(2).name), names(list));

        // Delete the first catalogue ring (second row).
        row(list, 1).findViewById(R.id.tv_delete).performClick();
        // The tap above removes the second row, ring 0; the delete only goes through once the
        // dialog with the delete question is confirmed.
        confirm(my.getString(R.string.delete_crbt_ask));
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 2));
        // Checks the server side: the line's stored list lost ring 0 and kept the remaining order.
        assertEquals(Arrays.asList(rings.get(1).ringid, rings.get(2).ringid), line.crbt);

        // Make the last one the default; the change is told once.
        List<RingEvent> told = new ArrayList<>();
        // Subscribing before the tap catches every RingEvent the change causes.
        Disposable listening = RxBus.getInstance().toObservable(RingEvent.class).subscribe(told::add);
        // After the delete the rows are ring 1 then ring 2, so row 1 is ring 2.
        row(list, 1).findViewById(R.id.tv_set_default).performClick();
        confirm("确定设置为当前默认彩铃吗？");
        assertTrue(Host.waitFor(() -> rings.get(2).ringid.equals(line.defaultRing)
                && rings.get(2).name.equals(defaultRing.getText().toString())));
        // Disposed before counting so no later event joins the tally; a duplicate emission would
        // make the count 2 and fail.
        listening.dispose();
        assertEquals(1, told.size());
        return my;
    }

    private static View row(RecyclerView list, int i) {
        // A RecyclerView only has holders for laid-out positions, so the row is waited for before
        // its view is read.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Goes through row() so each position is waited for; names come back in adapter order.
            out.add(((TextView) row(list, i).findViewById(R.id.tv_ring_name)).getText().toString());
        }
        return out;
    }

    /** The bell, shown once a number is signed in, lists get_message's messages. */
    @Test
    public void bellOpensTheMessages() {
        HomeActivity home = TestUsers.home();
        TestUsers.login("18900000017");
        View mine = TestUsers.mine(home);
        View bell = mine.findViewById(R.id.iv_msg);
        // The bell is only shown once a number is signed in, so visibility is checked before
        // tapping it.
        assertEquals(View.VISIBLE, bell.getVisibility());
        Activity messages = open(home, bell);
        assertTrue(Host.waitFor(() -> messages.findViewById(R.id.lv_msg) != null
                && ((ListView) messages.findViewById(R.id.lv_msg)).getAdapter() != null));
        ListView list = messages.findViewById(R.id.lv_msg);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convert view, so titles are read independently
            // of what is on screen.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        for (Map<String, String> m : server.data.messages) expected.add(m.get("title"));
        assertEquals(expected, titles);
        // Without this, an empty message list on both sides would pass the equality check.
        assertFalse(expected.isEmpty());
    }

    /** The phone's own tones, one of each kind, as the media provider lists them. */
    public static class Tones extends ContentProvider {
        /**
         * Each entry is an id, a title and the flag column that marks its kind, one entry per
         * kind.
         */
        static final String[][] TONES = {{"1", "Classic", "is_ringtone"}, {"2", "Chime", "is_notification"}, {"3", "Wake", "is_alarm"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only the internal volume, the first path segment, has tones; any other volume gets
            // an empty cursor with the asked columns.
            for (String[] t : uri.getPathSegments().get(0).equals("internal") ? TONES : new String[0][]) {
                // A row matches either a lookup by id as the last segment or a selection naming
                // its flag, so a selection containing is_alarm=1 returns only Wake, and a URI
                // ending in 1 returns Classic whatever the selection.
                boolean match = uri.getLastPathSegment().equals(t[0]) || selection != null && selection.contains(t[2] + "=1");
                if (!match) continue;
                Object[] row = new Object[projection.length];
                // The _id column gets the id and every other asked column gets the title; with
                // projection _id, title the alarm query yields the row 3, Wake.
                for (int i = 0; i < row.length; i++) row[i] = projection[i].equals("_id") ? t[0] : t[1];
                c.addRow(row);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is served; writes add nothing, insert gives null and delete or update
            // report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Mine's ringtone, SMS-tone and alarm rows open RingTypeActivity with that kind's rings and system tones. */
    @Test
    public void ringBoxesListTheirKindAndSetASystemTone() throws InterruptedException {
        // Registered under the media authority, so MediaStore URIs the app queries are answered by
        // Tones.
        Robolectric.setupContentProvider(Tones.class, "media");
        // Every media source reports a 1000 ms duration and no preparation delay, so any ring the
        // box plays can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The ringtone box holds more than a page of rings.
        List<String> added = TestUsers.addRings("来电", 21, "1503");
        // The finally block removes the added rings even when a check fails, so later tests see
        // the server's own data.
        try {
            boxes();
        } finally {
            TestUsers.removeRings(added);
        }
    }

    private void boxes() throws InterruptedException {
        HomeActivity home = TestUsers.home();
        View mine = TestUsers.mine(home);
        int[] rows = {R.id.rl_ring_tong, R.id.rl_sms, R.id.rl_alarm};
        // Paired by index with rows and with Tones.TONES: the ringtone row goes with 1503 and
        // Classic, the SMS row with 1531 and Chime, the alarm row with 1512 and Wake.
        String[] pids = {"1503", "1531", "1512"};
        for (int k = 0; k < rows.length; k++) {
            Activity box = open(home, mine.findViewById(rows[k]));
            ViewPager pager = box.findViewById(R.id.view_pager);
            ListView rings = page(pager, R.id.lv_ring_list);
            List<String> expected = new ArrayList<>();
            for (String id : server.part(pids[k]).rings) expected.add(server.ring(id).name);
            // The adapter counts one item past the rings, so more than min(20, size) means the
            // first page has landed; with 25 rings that is 20 rows plus one, i.e. 21, more than
            // 20.
            assertTrue(Host.waitFor(() -> rings.getAdapter() != null && rings.getAdapter().getCount() > Math.min(20, expected.size())));
            // Only a box holding more than one page needs the footer to fetch the rest.
            if (expected.size() > 20) TestUsers.footer(rings);
            // Once every page is in, the count is the rings plus the one extra item.
            assertTrue(Host.waitFor(() -> rings.getAdapter().getCount() == expected.size() + 1));
            assertTrue(TestUsers.endsAt(rings, "get_ring_list"));
            List<String> names = new ArrayList<>();
            // Reads only the first expected.size() items, skipping the extra item at the end.
            for (int i = 0; i < expected.size(); i++) names.add(((RingEntity) rings.getAdapter().getItem(i)).getName());
            assertEquals(expected, names);

            // The second page lists the system tones of the box's kind.
            pager.setCurrentItem(1);
            ListView tones = page(pager, R.id.lv_native_ringlist);
            assertTrue(Host.waitFor(() -> tones.getAdapter() != null));
            // Exactly one tone, because the provider answers each kind's flag with one entry.
            assertEquals(1, tones.getAdapter().getCount());
            View tone = tones.getAdapter().getView(0, null, tones);
            assertEquals(Tones.TONES[k][1], ((TextView) tone.findViewById(R.id.tv_ring_name)).getText().toString());
            // Only the alarm box is used to set a tone; its effect is checked through the system
            // default alarm URI.
            if (k == 2) {
                tone.findViewById(R.id.tv_update_ring).performClick();
                Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(box, RingtoneManager.TYPE_ALARM);
                // The default alarm URI must end with Wake's id, proving the tapped tone was
                // stored.
                assertEquals(Tones.TONES[2][0], alarm.getLastPathSegment());
            }
        }
    }

    /** The mine page's ring labels follow RingoneEvent while the page lives, and no longer once it is gone. */
    @Test
    public void mineRingLabelStopsFollowingRingEventsOnceThePageIsGone() {
        HomeActivity home = TestUsers.home();
        TextView label = TestUsers.mine(home).findViewById(R.id.tv_system_ring);
        // The event is resent on each poll because the page may not have subscribed yet when the
        // first one goes out.
        assertTrue(Host.waitFor(() -> {
            RxBus.getInstance().send(new RingoneEvent("Classic", 1));
            return label.getText().toString().equals("Classic");
        }));
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("mine_tag");
        // commitNow removes the page synchronously, so its teardown has run before the next event.
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        RxBus.getInstance().send(new RingoneEvent("Chime", 1));
        // Runs anything posted to the main looper, so a late label update would already show
        // before the check.
        ShadowLooper.idleMainLooper();
        assertEquals("Classic", label.getText().toString());
    }

    /**
     * My DIY's cut and recorded lists (MyDiyActivity's pages, set here in the home screen's
     * container) enter selection mode on DiyEvent while shown, and no longer once removed.
     */
    @Test
    public void diyListsStopFollowingDiyEventsOnceRemoved() {
        HomeActivity home = Host.launch(HomeActivity.class, null);
        DiyDao dao = new DiyDao(home);
        // One cut record and one recorded record, so both lists have a row to select.
        dao.insert(new SaveRingEntity("cut", "/cut.mp3", "1", "0", false, null, null, null, null, null));
        dao.insert(new SaveRingEntity("read", "/read.mp3", "1", "1", false, null, null, null, null, null));
        Fragment cut = new MyCutFragment(), read = new MyReadFragment();
        // Both fragments share the home container so their bars can be found on the home screen.
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, cut).add(R.id.fl_container, read).commitNow();
        View cutBar = home.findViewById(R.id.rl_cut_select), readBar = home.findViewById(R.id.rl_dialog);
        RxBus.getInstance().send(new DiyEvent(0, true));
        assertEquals(View.VISIBLE, cutBar.getVisibility());
        RxBus.getInstance().send(new DiyEvent(1, true));
        assertEquals(View.VISIBLE, readBar.getVisibility());
        // Leaves selection mode while both fragments still listen; after removal both bars must
        // stay GONE, so a bar shown again would mean a removed fragment still took an event.
        RxBus.getInstance().send(new DiyEvent(0, false));

        home.getSupportFragmentManager().beginTransaction().remove(cut).remove(read).commitNow();
        RxBus.getInstance().send(new DiyEvent(0, true));
        assertEquals(View.GONE, cutBar.getVisibility());
        RxBus.getInstance().send(new DiyEvent(1, true));
        assertEquals(View.GONE, readBar.getVisibility());
    }

    /**
     * The liked-subjects list (UserLikeActivity's page, set here in the home screen's container)
     * drops the row left on UserLikeEvent while shown, and no longer once removed.
     */
    @Test
    public void likedSubjectsStopFollowingLikeEventsOnceRemoved() {
        String phone = "18900000045";
        HomeActivity home = TestUsers.home();
        TestUsers.login(phone);
        synchronized (server) {
            // Three liked subjects give the list three rows before the event removes one.
            for (int i = 0; i < 3; i++) server.line(phone).likedParts.put(server.data.parts.get(i).pid, 1L);
        }
        Fragment liked = new SubjectLikeFragment();
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, liked).commitNow();
        ListView list = home.findViewById(R.id.userlike);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
        RxBus.getInstance().send(new UserLikeEvent());
        // A live fragment drops one row per event: 3 rows become 2.
        assertEquals(2, list.getAdapter().getCount());

        home.getSupportFragmentManager().beginTransaction().remove(liked).commitNow();
        RxBus.getInstance().send(new UserLikeEvent());
        // After removal the event is ignored and the count stays at 2.
        assertEquals(2, list.getAdapter().getCount());
    }

    /** One song in the phone's music, as the media provider lists it. */
    public static class Music extends Tones {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // The fixed row has three values whatever the projection, so it fits only a query
            // asking for exactly three columns; the first one is the name read back below.
            c.addRow(new Object[]{"Song", "Singer", "/music/song.mp3"});
            return c;
        }
    }

    /** The music picker's local page (SelectRingActivity's, set here in the home screen's container) lists the scanned music. */
    @Test
    public void localMusicPageListsTheScannedMusic() {
        Robolectric.setupContentProvider(Music.class, "media");
        HomeActivity home = Host.launch(HomeActivity.class, null);
        home.getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new NativeMusicFragment()).commitNow();
        // The scan runs only when this button is tapped; the list stays empty before that.
        home.findViewById(R.id.tv_scan).performClick();
        ListView list = home.findViewById(R.id.lv_native_ringlist);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Song", ((TextView) row.findViewById(R.id.tv_ring_name)).getText().toString());
    }

    /** The phone's tones as a media provider that refuses to be read (no media permission). */
    public static class RefusedTones extends Tones {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query fails, as the media provider does without the media permission.
            throw new SecurityException("no media permission");
        }
    }

    /** A system-tone scan that fails ends on the error page rather than loading forever. */
    @Test
    public void ringBoxShowsTheErrorPageWhenTheToneScanFails() {
        Robolectric.setupContentProvider(RefusedTones.class, "media");
        HomeActivity home = TestUsers.home();
        Activity box = open(home, TestUsers.mine(home).findViewById(R.id.rl_ring_tong));
        ViewPager pager = box.findViewById(R.id.view_pager);
        // Moving to the second page starts the tone scan that fails.
        pager.setCurrentItem(1);
        // The error text in the pager proves the scan failure ends on the error page and not on a
        // spinner.
        assertTrue(Host.waitFor(() -> Host.texts(pager).contains("加载失败，点击重试")));
    }

    /** A ring box whose rings failed to load lists them after a tap on its error page. */
    @Test
    public void ringBoxListsItsRingsAfterARetry() {
        HomeActivity home = TestUsers.home();
        View row = TestUsers.mine(home).findViewById(R.id.rl_ring_tong);
        // An array holder lets the lambda below set the opened screen, since captured locals must
        // be effectively final.
        Activity[] box = new Activity[1];
        // No cached copy of the box's rings stands in for the failed load.
        CacheManager.getInstance().delete();
        TestUsers.serverAway(() -> {
            box[0] = open(home, row);
            assertTrue(Host.waitFor(() -> Host.texts(box[0].findViewById(R.id.view_pager)).contains("加载失败，点击重试")));
        });
        ViewPager pager = box[0].findViewById(R.id.view_pager);
        ArrayList<View> error = new ArrayList<>();
        pager.findViewsWithText(error, "加载失败，点击重试", View.FIND_VIEWS_WITH_TEXT);
        // The first view with the error text gets the tap, which starts the retry once the server
        // is back.
        error.get(0).performClick();
        ListView rings = page(pager, R.id.lv_ring_list);
        // More than one item shows the retry loaded rings, not just the page's extra item.
        assertTrue(Host.waitFor(() -> rings.getAdapter() != null && rings.getAdapter().getCount() > 1));
    }

    /** The view with that id on one of the pager's pages. */
    private static <T extends View> T page(ViewPager pager, int id) {
        final View[] found = new View[1];
        Host.waitFor(() -> {
            // A ViewPager keeps neighbouring pages as children in no fixed order, so every child
            // is searched; when several have the id, the last one found wins.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i).findViewById(id);
                if (v != null) found[0] = v;
            }
            return found[0] != null;
        });
        // A missed wait surfaces here as a failed assertion, not as a null handed to the caller.
        assertTrue(found[0] != null);
        // Unchecked cast: the caller's declared type must match the found view, or a
        // ClassCastException is thrown where the result is assigned.
        @SuppressWarnings("unchecked") T v = (T) found[0];
        return v;
    }
}
