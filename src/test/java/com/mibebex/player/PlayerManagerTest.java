/*
 * Checks ring preview playback on top of Robolectric's ShadowMediaPlayer. setUp makes every media
 * source last 30 s and records each player's shadow in creation order, so last() is the newest
 * player. One test plays from a home row and stops it four ways. Others call PlayerManager or a
 * PlayerEngieImpl directly to check four things: that a later ring wins over an earlier one, that
 * failed downloads and missing files end playback, that reset keeps a pending download from
 * starting, and that a resumed play deletes its download on error. A last test checks Mp3Info and
 * WavInfo durations on hand-built files.
 */
package com.mibebex.player;

import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.TestUsers;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.player.audioinfo.Mp3Info;
import com.mibebex.player.audioinfo.WavInfo;
import com.mibebex.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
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

/** A tap on a home ring row previews it; a tap on its play icon, a tab change or leaving stops it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    /**
     * Filled by the create listener in setUp, with one entry per MediaPlayer the app creates.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Time of the latest tapRow, used by playAgain to wait past the list's tap debounce.
     */
    private long lastTap;

    @Before
    public void setUp() {
        // The returned server is not kept; tests that need it call Host.server() again.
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
        // setup() takes HomeActivity through create, start and resume. The controller is kept so
        // the test can pause and stop the activity later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ListView list = firstTabList(home);
        RingEntity ring = (RingEntity) list.getAdapter().getItem(0);

        // Tap: get_fileurllist, download to <cache>/<ringid>.temp, MediaPlayer starts on that file.
        tapRow(list);
        assertTrue(Host.waitFor(() -> last() != null && last().getState() == STARTED));
        String path = path(last());
        // The player's source is the cached download named after the ringid, not the remote URL.
        assertTrue(path.endsWith(File.separator + ring.getRingid() + ".temp"));
        StandInServer.Ring served = Host.server().ring(ring.getRingid());
        // The downloaded bytes must equal the resource file the server serves for this ring.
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
        // Tab 1 stops the player; tapping tab 0 afterwards brings back the same list for the next
        // playAgain.
        tapTitle(home, 1);
        assertEquals(ShadowMediaPlayer.State.STOPPED, last().getState());
        assertFalse(PlayerManager.getInstance().isPlaying());
        tapTitle(home, 0);

        // Changing the bottom tab stops it.
        playAgain(list);
        home.findViewById(R.id.bottom_mine).performClick();
        // Leaving the tab leaves the player in state END, which means it was released, while a
        // category change only stops it.
        assertEquals(ShadowMediaPlayer.State.END, last().getState());
        assertFalse(PlayerManager.getInstance().isPlaying());

        // Leaving the screen stops it.
        home.findViewById(R.id.bottom_home).performClick();
        playAgain(list);
        // Pausing and stopping the activity must release the player.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, last().getState());
        assertFalse(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void aLaterRingWinsOverAnEarlierRingsUrlLookup() throws Exception {
        RingEntity first = ring("60000000000000000000000000000001");
        RingEntity second = ring("60000000000000000000000000000010");
        // Both URL lookups are answered after the second tap.
        PlayerManager.getInstance().play(first, "");
        PlayerManager.getInstance().play(second, "");
        assertTrue(Host.waitFor(() -> last() != null && last().getState() == STARTED));
        // Waits a further second so that a late start from the first ring's lookup would have time
        // to create a second player.
        long settled = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > settled);
        // Exactly one player means the first ring's answer never started playback.
        assertEquals(1, players.size());
        // The single player's file must match ring.wav, so it holds the second ring's audio.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("server/files/ring.wav")) {
            assertTrue(Arrays.equals(in.readAllBytes(), Files.readAllBytes(new File(path(last())).toPath())));
        }
        PlayerManager.getInstance().reset();
    }

    @Test
    public void engineEndsOnAFailedDownloadOrMissingFileAndPlaysNothingAfterReset() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The engine is built directly, with the cache directory path ending in a separator; its
        // downloads land in that folder.
        PlayerEngieImpl engine = new PlayerEngieImpl(cache.getPath() + File.separator);
        List<String> errors = new ArrayList<>();
        engine.setOnPlayListener(new OnPlayListener() {
            public void onStart() { }
            public void onComplete() { }
            public void onReset() { }
            public void onStop() { }
            public void onPrepared(RingEntity ringEntity) { }
            public void onError(Throwable throwable) { errors.add(throwable.getMessage()); }
        });
        engine.setRingEntity(ring("60000000000000000000000000000001"));

        // A download that fails ends the play.
        engine.setPlayUrl(Host.server().fileUrl("no-such.mp3"));
        engine.play();
        assertTrue(Host.waitFor(() -> errors.size() == 1));
        // An error from a failed download must leave the engine not playing.
        assertFalse(engine.isPlaying());

        // A file that is gone: the host's media stack refuses it as a device does.
        String gone = new File(cache, "gone.mp3").getPath();
        // Registers a FileNotFoundException for this path, so ShadowMediaPlayer throws it when the
        // engine sets the path as the source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new FileNotFoundException(gone));
        engine.setPlayUrl(gone);
        engine.play();
        assertFalse(engine.isPlaying());
        // At least one more error is required, not an exact count.
        assertTrue(errors.size() > 1);

        // Reset while the ring still downloads: its end starts nothing.
        boolean[] downloaded = new boolean[1];
        engine.setOnBufferListener(new OnBufferListener() {
            public void onStart() { }
            public void onComplete(RingEntity ringEntity) { downloaded[0] = true; }
            public void onPrepared(RingEntity ringEntity) { }
            public void onBuffering(long downloadLength, long totalLength) { }
            public void onError(Throwable throwable) { }
        });
        engine.setPlayUrl(Host.server().fileUrl("ring.mp3"));
        engine.play();
        // Reset comes right after play, while the download is still running.
        engine.reset();
        // The download is allowed to finish, and the buffer listener's onComplete proves that it
        // did.
        assertTrue(Host.waitFor(() -> downloaded[0]));
        long settled = System.currentTimeMillis() + 600;
        Host.waitFor(() -> System.currentTimeMillis() > settled);
        // 600 ms later no player may be STARTED, so reset must keep the finished download from
        // starting playback.
        assertTrue(players.stream().noneMatch(player -> player.getState() == STARTED));
    }

    @Test
    public void aPlayResumedAfterACallDeletesItsDownloadOnAPlayerError() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        PlayerEngieImpl engine = new PlayerEngieImpl(cache.getPath() + File.separator);
        RingEntity ring = ring("60000000000000000000000000000001");
        engine.setRingEntity(ring);
        // Naming the file by ringid makes the download land at <cache>/<ringid>.temp, which is
        // checked below.
        engine.setFileName(ring.getRingid());
        engine.setPlayUrl(Host.server().fileUrl("ring.mp3"));
        engine.play();
        assertTrue(Host.waitFor(() -> last() != null && last().getState() == STARTED));
        // PlayerManager's call listener resumes with play() alone, after the call ends.
        int before = players.size();
        // A bare play() must build a new player from the same download.
        engine.play();
        assertTrue(Host.waitFor(() -> players.size() > before && last().getState() == STARTED));
        File download = new File(cache, ring.getRingid() + ".temp");
        assertTrue(download.exists());
        // Error what=1 is MediaPlayer.MEDIA_ERROR_UNKNOWN; on this error the resumed play must
        // delete its temp file.
        last().invokeErrorListener(1, 0);
        assertFalse(download.exists());
        engine.reset();
    }

    @Test
    public void audioInfoCountsAnMpeg2MonoXingFileAndGivesNoDurationWithoutAFrameOrFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // MPEG-2 layer III mono, 22050 Hz: a 64 kbit/s frame (208 bytes) with "Xing" after its
        // 9-byte side info, then nine 32 kbit/s frames (104 bytes).
        byte[] mp3 = new byte[208 + 9 * 104];
        // Headers sit at 0, 208, 312 and so on up to 1040. The step is 208 after the first header
        // and 104 after each later one, which gives ten frames in 1144 bytes.
        for (int at = 0; at < mp3.length; at += at == 0 ? 208 : 104) {
            mp3[at] = (byte) 0xFF;
            mp3[at + 1] = (byte) 0xF3;
            // For MPEG-2 layer III, bitrate index 8 (0x80) is 64 kbit/s and index 4 (0x40) is 32
            // kbit/s, and sampling bits 0 mean 22050 Hz. Frame length is 72 × bitrate / rate: 72 ×
            // 64000 / 22050 = 208.9 → 208, and 72 × 32000 / 22050 = 104.5 → 104.
            mp3[at + 2] = (byte) (at == 0 ? 0x80 : 0x40);
            // 0xC0 sets channel mode to mono, which fixes the side info at 9 bytes.
            mp3[at + 3] = (byte) 0xC0;
        }
        System.arraycopy("Xing".getBytes(), 0, mp3, 4 + 9, 4);
        File vbr = new File(dir, "vbr.mp3");
        Files.write(vbr.toPath(), mp3);
        // 10 frames of 576 samples at 22050 Hz.
        assertEquals(261f, new Mp3Info(vbr.getPath(), mp3.length).getDuration(mp3.length), 0);

        File missing = new File(dir, "missing.mp3");
        // -1 marks no duration, and the missing file gives it for both readers.
        assertEquals(-1f, new Mp3Info(missing.getPath(), 1000).getDuration(1000), 0);
        assertEquals(-1f, new WavInfo(missing.getPath(), 1000).getDuration(1000), 0);
        assertFalse(missing.exists());
        File silence = new File(dir, "silence.mp3");
        Files.write(silence.toPath(), new byte[1000]);
        // All-zero bytes hold no frame sync, so the total duration is -1 too.
        assertEquals(-1f, new Mp3Info(silence.getPath(), 1000).getTotalDuration(1000), 0);
    }

    private static RingEntity ring(String ringid) {
        RingEntity ring = new RingEntity();
        ring.setRingid(ringid);
        return ring;
    }

    /**
     * Waits past the debounce, taps row 0, then waits until a new player exists and has started.
     */
    private void playAgain(ListView list) {
        int before = players.size();
        // The list ignores a tap that comes less than 700 ms after the one before.
        Host.waitFor(() -> System.currentTimeMillis() - lastTap > 750);
        tapRow(list);
        assertTrue(Host.waitFor(() -> players.size() > before && last().getState() == STARTED));
    }

    /** The file the app handed to MediaPlayer (DataSource keeps it private). */
    private static String path(ShadowMediaPlayer player) throws Exception {
        // Reads DataSource's private dataSource field by reflection; the field holds the path
        // string the app passed.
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
        // Finds the tab views whose text matches the text at the given index in the tab layout,
        // and clicks the first one.
        tabs.findViewsWithText(found, Host.texts(tabs).get(index), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void tapRow(ListView list) {
        lastTap = System.currentTimeMillis();
        // Goes through performItemClick so that the list's item listener handles the call as a row
        // tap at position 0.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }

    private static ListView firstTabList(HomeActivity home) {
        ListView list = TestUsers.ringList(home, 0);
        assertTrue(list != null && Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1));
        return list;
    }
}
