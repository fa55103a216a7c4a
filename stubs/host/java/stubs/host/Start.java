// The start (host's part under Robolectric): starts the stand-in server, launches the manifest's
// launcher through the app's own Application, follows the splash to the home screen, agrees to the
// first-run terms as a person would, waits for the home tabs and rings, prints the screen's texts
// and saves target/start.png. Run by `mvn -q test-compile exec:exec@start`.
package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.mibebex.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandInServer server = Host.server();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Host.launch((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        System.out.println("launcher: " + splash.getClass().getName() + " (" + app.getClass().getName() + ")");
        Host.waitFor(() -> {
            Host.advance(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Activity home = Host.follow(splash);
        if (home == null) {
            throw new IllegalStateException("the splash opened no screen");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_agreement) != null) {
                System.out.println("first-run terms: " + Host.texts(dialog.getWindow().getDecorView()) + " -> agree");
                dialog.findViewById(R.id.tv_agreement).performClick();
            }
        }
        StandInServer.Part firstTab = server.data.parts.stream().filter(p -> p.type == 2).findFirst().get();
        String firstRing = server.ring(firstTab.rings.get(0)).name;
        boolean loaded = Host.waitFor(() -> {
            List<String> texts = Host.texts(home.getWindow().getDecorView());
            return texts.contains(firstTab.title) && texts.contains(firstRing);
        });
        Host.advance(500);
        System.out.println(home.getClass().getSimpleName() + ": " + Host.texts(home.getWindow().getDecorView()));
        new File("target").mkdirs();
        Host.screenshot(home, "target/start.png");
        System.out.println("screenshot: target/start.png");
        if (!loaded) {
            throw new IllegalStateException("the home tabs and rings did not load from " + server.url());
        }
    }
}
