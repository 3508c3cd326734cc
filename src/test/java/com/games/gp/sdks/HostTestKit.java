/*
 * Gives the start tests and the example one launch path: launcherIntent, launchShell, nextStarted,
 * then startGame. startAll does all four at once, and pump drives the main looper between steps.
 */
package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.games.gp.sdks.shell.ShellMainActivity;
import com.games.gp.sdks.utils.GlobalHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Start-up steps shared by the start tests and the example: launch as Android does, pump. */
public final class HostTestKit {
    public static final String PKG = "com.example.simfarm";

    private HostTestKit() {
    }

    /** Idles the main looper (and lets worker threads run) until cond holds; false after ms. */
    public static boolean pump(BooleanSupplier cond, long ms) {
        // The condition is checked before the deadline, so it gets at least one try even when ms
        // is 0. A condition that holds on the last round still counts as success.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure instead of looping on.
                return false;
            }
        }
    }

    /** The intent Android starts the app with (MAIN/LAUNCHER of this package). */
    public static Intent launcherIntent() {
        // PackageManager gives null when the package declares no launcher activity.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PKG);
    }

    /** Clears what a previous start left, then creates the launcher's activity from intent. */
    public static ActivityController<ShellMainActivity> launchShell(Intent intent) {
        GlobalHelper.setCurrentActivity(null);
        ShellMainActivity.exit();
        return Robolectric.buildActivity(ShellMainActivity.class, intent).setup();
    }

    /** The next activity intent started from activity, pumping up to ms; null if none. */
    public static Intent nextStarted(Activity activity, long ms) {
        Intent[] found = new Intent[1];
        // Each pump round takes the next recorded start. found keeps it for the return, because
        // the lambda cannot assign a local.
        pump(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return found[0];
    }

    /** Creates and resumes the game activity from the shell's intent, as Android would. */
    public static ActivityController<SDKMainActivity> startGame(Intent gameIntent) {
        Intent resolved = new Intent(gameIntent);
        // The shell's intent is copied and given an explicit component resolved through the
        // PackageManager, so the game activity is built from the intent Android would deliver.
        resolved.setComponent(gameIntent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        return Robolectric.buildActivity(SDKMainActivity.class, resolved).setup();
    }

    /** Launch shell -> game activity in one go (for tests that start from the game activity). */
    public static SDKMainActivity startAll() {
        ActivityController<ShellMainActivity> shell = launchShell(launcherIntent());
        Intent game = nextStarted(shell.get(), 10000);
        if (game == null) {
            throw new AssertionError("shell did not open the game activity");
        }
        return startGame(game).get();
    }
}
