/*
 * Runs GPSDK.initAPI on a fully started host and checks what reaches Unity and the backend. Unity
 * must get a successful pack-list reply on the SDKManager object, sent after UseUIMode(1), and the
 * backend must receive a login request.
 */
package com.games.gp.sdks.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.backend.GameBackend;
import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.data.ActivityData;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSDKInitTest {
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = GameBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void initReachesUnity() throws Exception {
        SDKMainActivity activity = HostTestKit.startAll();
        UnityPlayer.clear();
        // Minimal getter: empty JSON for user and activity data, and a null ActivityData.
        SDKGetterInf getter = new SDKGetterInf() {
            public String getUserData() {
                return "{}";
            }

            public ActivityData GetActivityNeedData() {
                return null;
            }

            public String GetActivityNeedDataJson() {
                return "{}";
            }
        };

        GPSDK.initAPI(activity, false, getter, "SDKManager");

        String[] packs = {null};
        // Polls in 10 ms waits while pumping the looper, for up to 10 s.
        assertTrue(HostTestKit.pump(() -> (packs[0] = UnityPlayer.waitFor("SDKManager", "onGotPackListData", 10)) != null, 10000));
        JSONObject reply = new JSONObject(packs[0]);
        assertEquals(1, reply.getInt("status"));
        List<String> messages = UnityPlayer.messages();
        int mode = messages.indexOf("SDKManager.UseUIMode(1)");
        // UseUIMode(1) must appear in the message log before the pack-list message.
        assertTrue(mode >= 0 && mode < messages.indexOf("SDKManager.onGotPackListData(" + packs[0] + ")"));
        // Either a quick registration or a login request is accepted; the second wait runs only if
        // the first found nothing within 5 s.
        JSONObject login = backend.next("server.example/user/quickReg", 5000);
        if (login == null) {
            login = backend.next("server.example/user/login", 5000);
        }
        assertNotNull(login);
    }
}
