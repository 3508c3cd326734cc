/*
 * Tests the launcher shell. ShellMainActivity asks the back-end for the packs list, then starts
 * the game through an implicit intent for this package with NEW_TASK, and finishes. If no reply
 * comes, it shows a "Network abnormality" dialog whose positive button retries. A second launch
 * while an activity is current finishes at once without any request, and a deep link on the launch
 * intent is stored in DataCenter. Each test gets its own back-end, and tearDown exits the shell so
 * no instance carries over to the next test.
 */
package com.games.gp.sdks.shell;

import static com.games.gp.sdks.HostTestKit.PKG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.backend.GameBackend;
import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {
    private static final String PACKS = "server.example/param/getPacksList";
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = GameBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        ShellMainActivity.exit();
    }

    @Test
    public void launcherOpensGameActivity() {
        Intent launch = HostTestKit.launcherIntent();
        assertEquals(ShellMainActivity.class.getName(), launch.getComponent().getClassName());
        ShellMainActivity shell = HostTestKit.launchShell(launch).get();

        // nextStarted pumps for up to 10 s until the shell starts an activity; null means it never
        // did.
        Intent game = HostTestKit.nextStarted(shell, 10000);
        assertNotNull(game);
        assertEquals("com.games.gp.gameAct", game.getAction());
        assertEquals(PKG, game.getPackage());
        assertTrue((game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Resolving the implicit intent through the package manager proves SDKMainActivity
        // declares that action.
        ComponentName target = game.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals(SDKMainActivity.class.getName(), target.getClassName());
        assertTrue(shell.isFinishing());
        assertNotNull(backend.next(PACKS, 1000));
    }

    @Test
    public void paramFailureShowsRetry() {
        // url and port are kept before stopping, so a back-end can later be started on the same
        // port for the retry.
        String url = backend.url();
        int port = backend.port();
        backend.stop();
        System.setProperty("gp.server", url);   // closed port: the packs list gets no reply
        ShellMainActivity shell = HostTestKit.launchShell(HostTestKit.launcherIntent()).get();

        assertTrue(HostTestKit.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Before the retry, the game must not have been started.
        assertEquals("Network abnormality", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(shell).getNextStartedActivity());

        // The back-end comes back on the same port before the click, so the retried request gets a
        // reply.
        backend = GameBackend.start(port);
        ShadowDialog.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent game = HostTestKit.nextStarted(shell, 10000);
        assertNotNull(game);
        assertEquals("com.games.gp.gameAct", game.getAction());
    }

    @Test
    public void secondLaunchFinishesAtOnce() {
        // A set-up activity registered as current plays the game that is already running; exit
        // first clears any shell left from before.
        android.app.Activity current = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GlobalHelper.setCurrentActivity(current);
        ShellMainActivity.exit();
        ShellMainActivity shell = Robolectric.buildActivity(ShellMainActivity.class, HostTestKit.launcherIntent()).setup().get();

        // The shell finishes during creation, leaves the static instance null and the current
        // activity unchanged, and neither starts the game nor requests packs.
        assertTrue(shell.isFinishing());
        assertNull(ShellMainActivity.instance);
        assertSame(current, GlobalHelper.getmCurrentActivity());
        HostTestKit.pump(() -> false, 300);
        assertNull(shadowOf(shell).getNextStartedActivity());
        assertNull(backend.next(PACKS, 100));
    }

    @Test
    public void deepLinkIsKept() {
        // DataCenter keeps the whole Uri and takes the gid parameter, here "7", as the deep-link
        // game id.
        Uri link = Uri.parse("simfarm://open?gid=7&pid=3");
        Intent launch = HostTestKit.launcherIntent().setData(link);
        ShellMainActivity shell = HostTestKit.launchShell(launch).get();

        assertEquals(link, DataCenter.getDeepLinkUri());
        assertEquals("7", DataCenter.getDeepLinkGameId());
        assertNotNull(HostTestKit.nextStarted(shell, 10000));
    }
}
