package com.games.gp.sdks.assigntime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.TestServer;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;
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

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        TestServer.resetSandbox();
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Robolectric.setupContentProvider(StudentProvider.class, "com.joym.gsdkjoym.provider");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.resetSandbox();
        server.stop();
    }

    @Test
    public void sandboxRewritesAndFetchesTime() throws Exception {
        GPHttp.postString("https://api.x.example/a", new JSONObject());
        assertEquals("/apitest.x.example/a", server.path);
        assertEquals("当前是沙箱测试模式", ShadowToast.getTextOfLatestToast());

        server.reply = "{\"status\":1,\"data\":{\"assignTime\":\"t1\"}}";
        AssignTime.setM_Servertime(null);
        AssignTime.handleAssignTiem();
        for (int i = 0; i < 200 && AssignTime.getM_Servertime() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("/api.game-backend.example/game/uidAssignTime", server.path);
        assertEquals("t1", AssignTime.getM_Servertime());
    }
}
