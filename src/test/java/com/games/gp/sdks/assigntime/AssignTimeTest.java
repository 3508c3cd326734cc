/*
 * Checks that, when the sandbox content provider answers with a row, game init fetches an assign
 * time from the game backend, registers a guest user through the sandbox user server and shows the
 * sandbox toast. setUp starts the fake backend, resets sandbox state and the cached account, and
 * then registers the provider under the authority the SDK reads. tearDown resets sandbox state
 * again before stopping the backend, so later tests do not start in sandbox mode.
 */
package com.games.gp.sdks.assigntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.example.backend.GameBackend;
import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.net.TestServer;
import com.games.gp.sdks.user.UserManager;
import com.games.gp.sdks.user.common.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssignTimeTest {
    /** The sandbox switch: any row makes the SDK run in sandbox mode. */
    public static class StudentProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort order and always returns the same single row, so
         * every lookup sees the switch as on.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "name", "age", "sex"});
            c.addRow(new Object[]{1, "n", "a", "s"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private GameBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = GameBackend.start();
        TestServer.resetSandbox();
        // Clears the static cached account so no user from an earlier test carries over into this
        // one.
        Cache.curAccount = null;
        Robolectric.setupContentProvider(StudentProvider.class, "com.joym.gsdkjoym.provider");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.resetSandbox();
        backend.stop();
    }

    @Test
    public void sandboxGameGetsAssignTimeAndGuestUid() throws Exception {
        SDKMainActivity activity = HostTestKit.startAll();
        // Nulling the stored server time means the non-null check below cannot pass on a value
        // left over from an earlier test.
        AssignTime.setM_Servertime(null);

        GPSDK.initAPI(activity, false, null, "SDKManager");

        // The assign time arrives asynchronously, so it is read only after waiting up to 10000 for
        // it to appear.
        assertTrue(HostTestKit.pump(() -> GPSDK.getAssignTime() != null, 10000));
        assertFalse(GPSDK.getAssignTime().isEmpty());
        // A timeout of 0 is enough here because the assign-time request must already have been
        // made once the value is set. The quickReg call can still be in flight, so it gets 10000.
        assertNotNull(backend.next("api.game-backend.example/game/uidAssignTime", 0));
        assertNotNull(backend.next("servertest.example/user/quickReg", 10000));
        assertTrue(HostTestKit.pump(() -> !UserManager.getUid().isEmpty(), 10000));
        assertEquals("当前是沙箱测试模式", ShadowToast.getTextOfLatestToast());
    }
}
