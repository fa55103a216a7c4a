package com.mibebex.player;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** Job 8: a tap on a home ring row previews it; a tap on its play icon, a tab change or leaving stops it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private long lastTap;

    @Before
    public void setUp() {
        Host.server();
        // The host's media stack: any file the app hands to MediaPlayer plays for 30 s, and a call
        // in a wrong state fails as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    @Test
    public void tapOnRingRowPlaysTheDownloadedFileAndStopsOnSecondTapTabChangeAndLeaving() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView list = firstTabList(home);
        RingEntity ring = (RingEntity) list.getAdapter().getItem(0);

        // Tap: get_fileurllist, download to <cache>/<ringid>.temp, MediaPlayer starts on that file.
        tapRow(list);
        assertTrue(Host.waitFor(() -> last() != null && last().getState() == STARTED));
        String path = path(last());
        assertTrue(path.endsWith(File.separator + ring.getRingid() + ".temp"));
        StandInServer.Ring served = Host.server().ring(ring.getRingid());
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("server/files/" + served.audio)) {
            assertTrue(Arrays.equals(in.readAllBytes(), Files.readAllBytes(new File(path).toPath())));
        }
        View playIcon = list.getChildAt(0).findViewById(R.id.iv_play);
        assertTrue(Host.waitFor(() -> playIcon.getVisibility() == View.VISIBLE));

        // A second tap, on the playing row's icon, stops it.
        playIcon.performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, last().getState());
        assertFalse(PlayerManager.getInstance().isPlaying());

        // Changing the category tab stops it.
        playAgain(list);
        tapTitle(home, 1);
        assertEquals(ShadowMediaPlayer.State.STOPPED, last().getState());
        assertFalse(PlayerManager.getInstance().isPlaying());
        tapTitle(home, 0);

        // Changing the bottom tab stops it.
        playAgain(list);
        home.findViewById(R.id.bottom_mine).performClick();
        assertEquals(ShadowMediaPlayer.State.END, last().getState());
        assertFalse(PlayerManager.getInstance().isPlaying());

        // Leaving the screen stops it.
        home.findViewById(R.id.bottom_home).performClick();
        playAgain(list);
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, last().getState());
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    private void playAgain(ListView list) {
        int before = players.size();
        // The list ignores a tap that comes less than 700 ms after the one before.
        Host.waitFor(() -> System.currentTimeMillis() - lastTap > 750);
        tapRow(list);
        assertTrue(Host.waitFor(() -> players.size() > before && last().getState() == STARTED));
    }

    /** The file the app handed to MediaPlayer (DataSource keeps it private). */
    private static String path(ShadowMediaPlayer player) throws Exception {
        java.lang.reflect.Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        return (String) source.get(player.getDataSource());
    }

    private ShadowMediaPlayer last() {
        return players.isEmpty() ? null : players.get(players.size() - 1);
    }

    private static void tapTitle(HomeActivity home, int index) {
        View tabs = home.findViewById(R.id.tab_layout);
        ArrayList<View> found = new ArrayList<>();
        tabs.findViewsWithText(found, Host.texts(tabs).get(index), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void tapRow(ListView list) {
        lastTap = System.currentTimeMillis();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }

    private static ListView firstTabList(HomeActivity home) {
        String tag = "android:switcher:" + R.id.view_pager + ":0";
        ListView[] list = new ListView[1];
        assertTrue(Host.waitFor(() -> {
            Fragment homePage = home.getSupportFragmentManager().findFragmentByTag("home_tag");
            Fragment page = homePage == null ? null : homePage.getChildFragmentManager().findFragmentByTag(tag);
            list[0] = page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.lv_ring_list);
            return list[0] != null && list[0].getAdapter() != null && list[0].getChildCount() > 1;
        }));
        return list[0];
    }
}
