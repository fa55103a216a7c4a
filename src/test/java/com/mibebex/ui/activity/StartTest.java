/*
 * Covers what happens from the launcher entry onward: the splash screen's picture and its single
 * hand-off to home, the first-run agreement dialog, silent sign-in with session restore, and the
 * update prompt with its APK download. splash resolves the manifest's launch intent, and start
 * moves Robolectric's clock until the splash starts home, then follows it. shown keeps only the
 * dialogs showing on a given activity, unwrapping dialog contexts through activityOf. Tests that
 * change server data, the server URL property or a user's mobile put the old value back in
 * finally.
 */
package com.mibebex.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.cache.FileManager;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.dialog.ProtocolDialog;
import com.mibebex.event.RxBus;
import com.mibebex.event.SubjectEvent;
import com.mibebex.manager.ConfigManager;
import com.mibebex.manager.UserManager;
import com.mibebex.service.UpdateApkService;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import stubs.host.Host;
import stubs.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher: splash, first-run agreement, silent sign-in, update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set before each test; tests change its data and users and restore them afterwards.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /** The manifest's launcher, as the system starts it. */
    private AdvertisementActivity splash() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails unless AdvertisementActivity is the manifest's launcher, so every start begins
        // where the system would.
        assertEquals(AdvertisementActivity.class.getName(), launch.getComponent().getClassName());
        return Host.launch(AdvertisementActivity.class, launch);
    }

    /** Launcher to home: the splash shows its picture, then opens home. */
    private HomeActivity start() {
        AdvertisementActivity splash = splash();
        // Each check moves the scheduler clock 100 ms so the splash's timed hand-off can run; the
        // loop ends once a start of home is pending.
        assertTrue(Host.waitFor(() -> {
            Host.advance(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        return (HomeActivity) Host.follow(splash);
    }

    /** The dialogs of a type that show on an activity. */
    private static <T extends Dialog> List<T> shown(Class<T> type, Activity on) {
        // Dialogs of other activities still in ShadowDialog's list are left out, so one left over
        // from an earlier start does not count for a new home.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> type.isInstance(d) && d.isShowing() && activityOf(d.getContext()) == on)
                .map(type::cast).collect(Collectors.toList());
    }

    private static Context activityOf(Context context) {
        // Dialog contexts can wrap the activity, so base contexts are peeled off until an
        // Activity, or a context that is not a wrapper, is reached; the latter never equals an
        // activity, so its dialogs are filtered out.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    @Test
    public void splashShowsTheServersPictureThenOpensHomeOnce() {
        AdvertisementActivity splash = splash();
        ImageView picture = splash.findViewById(R.id.iv_adver);
        // The picture loads first, and no start of home may be pending at that point.
        assertTrue(Host.waitFor(() -> picture.getDrawable() != null));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // After 2000 ms more, home has been started and the splash is finishing.
        Host.advance(2000);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A further 3000 ms starts nothing, so home opens only once.
        Host.advance(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashWithoutPictureOrOnErrorStillOpensHomeOnce() throws Exception {
        // put returns the old picture so finally can restore it; an empty pic exercises the
        // no-picture path.
        String pic = server.data.logo.put("pic", "");
        try {
            AdvertisementActivity splash = splash();
            assertTrue(Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            Host.advance(3000);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            server.data.logo.put("pic", pic);
        }

        int closed;
        // Binding to port 0 takes a free port, and closing the socket leaves nothing listening
        // there, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Points the app at the closed port through the mibebex.server property; finally puts
        // server.url() back.
        System.setProperty("mibebex.server", "http://127.0.0.1:" + closed);
        try {
            AdvertisementActivity splash = splash();
            // Real time lets the failing request return; even after 1000 ms of clock home is not
            // yet started, and the loop below shows that it still starts later.
            Thread.sleep(500);
            Host.advance(1000);
            assertNull(shadowOf(splash).peekNextStartedActivity());
            assertTrue(Host.waitFor(() -> {
                Host.advance(100);
                return shadowOf(splash).peekNextStartedActivity() != null;
            }));
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("mibebex.server", server.url());
        }
    }

    /** A closed home screen no longer switches tabs on the bus's SubjectEvent. */
    @Test
    public void closedHomeIgnoresTabEvents() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View tab = home.get().findViewById(R.id.bottom_home);
        // Switching to mine first deselects bottom_home, so that tab would only be selected again
        // if the destroyed activity acted on the home_tag event.
        home.get().findViewById(R.id.bottom_mine).performClick();
        home.pause().stop().destroy();
        SubjectEvent event = new SubjectEvent();
        event.setTag("home_tag");
        RxBus.getInstance().send(event);
        assertFalse(tab.isSelected());
    }

    @Test
    public void firstStartAsksForAgreementUntilTheUserAgrees() {
        HomeActivity home = start();
        // A first start shows exactly one agreement dialog on home.
        assertEquals(1, shown(ProtocolDialog.class, home).size());
        ProtocolDialog dialog = shown(ProtocolDialog.class, home).get(0);

        // The first clickable span in the agreement text opens ProtocolActivity from home.
        TextView text = dialog.findViewById(R.id.tv_protocol_context);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Activity terms = Host.follow(home);
        assertTrue(terms instanceof ProtocolActivity);
        assertTrue(Host.texts(terms.getWindow().getDecorView()).contains("泡泡铃声隐私协议"));

        dialog.findViewById(R.id.tv_disagree).performClick();
        // Disagreeing kills the process and finishes home without recording consent, so the next
        // start asks again.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(home.isFinishing());

        HomeActivity again = start();
        List<ProtocolDialog> asked = shown(ProtocolDialog.class, again);
        assertEquals(1, asked.size());
        // Agreeing closes the dialog and home stays; the third start below shows no dialog, so the
        // consent is kept across starts.
        asked.get(0).findViewById(R.id.tv_agreement).performClick();
        assertFalse(asked.get(0).isShowing());
        assertFalse(again.isFinishing());

        assertTrue(shown(ProtocolDialog.class, start()).isEmpty());
    }

    @Test
    public void homeSignsInSilentlyAndALaterStartRestoresTheSession() {
        String tel = "13312345678";
        // Clears the cached config and user and sets the phone pattern to "-", so this start has
        // to load them again before the wait below can pass.
        ConfigManager.getInstance().setEntity(null);
        PhoneNumberCheck.getInstance().setTelPattern("-");
        UserManager.getInstance().setUserEntity(null);

        start();
        assertTrue(Host.waitFor(() -> ConfigManager.getInstance().getEntity() != null
                && PhoneNumberCheck.getInstance().getPhoneType(tel) == 0));
        // The uid kept in SPUtils must name a user the server created and must match the signed-in
        // entity.
        String uid = SPUtils.getStringValue("uid");
        assertTrue(server.users.containsKey(uid));
        assertEquals(uid, UserManager.getInstance().getUserEntity(false).getUid());
        // The client's noRightsOrder must equal the value in the server's config map.
        assertEquals((int) server.data.config.get("noRightsOrder"), ConfigManager.getInstance().getEntity().getNoRightsOrder());

        // The number is bound on the server (as logging in does); the next start finds the same user by
        // the kept uid and loads the number's state.
        server.users.get(uid).mobile = tel;
        try {
            // Clears the user and both state entities, so the wait below passes only once the
            // second start has reloaded them.
            UserManager.getInstance().setUserEntity(null);
            UserManager.getInstance().setOrderStateEntity(null);
            UserManager.getInstance().setCrbtStateEntity(null);
            start();
            assertTrue(Host.waitFor(() -> UserManager.getInstance().getOrderStateEntity() != null
                    && UserManager.getInstance().getCrbtStateEntity() != null));
            UserEntity user = UserManager.getInstance().getUserEntity(false);
            assertEquals(uid, user.getUid());
            assertEquals(tel, user.getMobile());
            // The restored number is also what SPUtils.getPhone returns.
            assertEquals(tel, SPUtils.getPhone(""));
            // With the server's default state, the bound number is neither VIP nor CRBT.
            assertFalse(UserManager.getInstance().isVIP());
            assertFalse(UserManager.getInstance().isCrbt());
        } finally {
            // Unbinds the number again so later tests see a user without a mobile.
            server.users.get(uid).mobile = "";
        }
    }

    @Test
    public void newerVersionPromptsAndDownloadsTheApkForTheInstaller() throws Exception {
        File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.apk");
        // Copies the served APK, named by update's apk entry, out of the test resources so its
        // bytes and signatures can be compared.
        try (InputStream in = getClass().getResourceAsStream("/server/files/" + server.data.update.get("apk"))) {
            Files.copy(in, served.toPath());
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Allows install requests, so the download can end in an install intent.
        shadowOf(pm).setCanRequestPackageInstalls(true);
        // The installed app is signed with the key that signed the server's update.
        shadowOf(pm).getInternalMutablePackageInfo("com.mibebex").signatures =
                pm.getPackageArchiveInfo(served.getPath(), PackageManager.GET_SIGNATURES).signatures;
        // Raising ver above the installed 1.0.0 makes the start offer the update; the old value is
        // restored in finally.
        String ver = server.data.update.put("ver", "1.0.1");
        try {
            HomeActivity home = start();
            assertTrue(Host.waitFor(() -> !shown(PromptDialog.class, home).isEmpty()));
            PromptDialog prompt = shown(PromptDialog.class, home).get(0);
            assertTrue(Host.texts(prompt.getWindow().getDecorView()).contains(home.getString(R.string.upload_apk)));
            // btn_right accepts, and Robolectric only records the service start, so the service is
            // built and run by hand below.
            prompt.findViewById(R.id.btn_right).performClick();

            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateApkService.class.getName(), download.getComponent().getClassName());
            // create followed by startCommand with flags 0 and start id 1 runs the service's
            // download.
            UpdateApkService service = Robolectric.buildService(UpdateApkService.class, download).create().startCommand(0, 1).get();
            assertTrue(Host.waitFor(() -> shadowOf(service).peekNextStartedActivity() != null));
            Intent install = shadowOf(service).getNextStartedActivity();
            // The install intent is an ACTION_VIEW with the APK MIME type.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(FileManager.getInstance().getUpdatePath(), "com.mibebex.apk");
            // The saved com.mibebex.apk must equal the served file byte for byte.
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
        } finally {
            server.data.update.put("ver", ver);
        }
    }

    @Test
    public void aboutSaysTheAppIsLatestWhenNoNewerVersion() {
        HomeActivity home = start();
        home.findViewById(R.id.bottom_mine).performClick();
        // Lets the switch to the mine tab settle before its rl_setting row is clicked.
        Host.advance(100);
        home.findViewById(R.id.rl_setting).performClick();
        Activity settings = Host.follow(home);
        settings.findViewById(R.id.ll_about).performClick();
        Activity about = Host.follow(settings);
        about.findViewById(R.id.ll_update_version).performClick();
        // With the server at the app's own version, the update check ends in the latest_version
        // toast and shows no prompt.
        assertTrue(Host.waitFor(() -> about.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shown(PromptDialog.class, about).isEmpty());
    }
}
