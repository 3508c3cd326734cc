/*
 * Drives the game's account, archive and PvP network calls against a GameBackend that each test
 * starts. Every call's returned JSON is checked, and then backend.next on the matching HOST path
 * reads the request body that call sent. Order inside a test matters: the archive saved first is
 * what the later reads return, and the uid from the first login is compared with the server
 * login's. ModuleTestKit.start runs after the backend is up and before any call.
 */
package com.games.gp.sdks.game.theroad;

import static com.games.gp.sdks.ModuleTestKit.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.example.backend.GameBackend;
import com.games.gp.sdks.ModuleTestKit;
import com.games.gp.sdks.game.theroad.account.AccountNet;
import com.games.gp.sdks.game.theroad.account.TheroadGameUser;
import com.games.gp.sdks.game.theroad.archive.ArchiveNet;
import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.game.theroad.pvp.PvpNet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TheroadNetTest {
    /**
     * Prefix under which the backend records requests, joined with each endpoint; for example,
     * HOST + "user/login1" gives "api.example/user/login1".
     */
    private static final String HOST = "api.example/";
    private GameBackend backend;

    @Before
    public void setUp() {
        // Each test starts its own backend and tearDown stops it, so backend.next in one test
        // reads only that test's requests.
        backend = GameBackend.start();
        ModuleTestKit.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void accountCalls() throws Exception {
        // First login of "r-1" must report a real registration with _real_reg_ 1, and its uid is
        // kept to compare with the server login below.
        JSONObject first = json(AccountNet.doLogin("r-1"));
        assertEquals(1, first.getInt("_real_reg_"));
        assertEquals("r-1", backend.next(HOST + "user/login1", 5000).getString("username"));
        // The guid set here is what doServerLogin sends as guest_uid, so it has to be set before
        // that call.
        AccGuestLoginData.Instance().setGuid("g-5");
        // The server login must answer with the same uid the first login produced.
        assertEquals(first.getString("uid"), json(AccountNet.doServerLogin("r-1", "2")).getString("uid"));
        JSONObject sent = backend.next(HOST + "user/login2", 5000);
        assertEquals("g-5", sent.getString("guest_uid"));
        assertEquals("2", sent.getString("server_id"));

        assertEquals(1, json(AccountNet.doHeart()).getInt("status"));
        assertNotNull(backend.next(HOST + "user/heart", 5000));
        assertEquals("Ann", json(AccountNet.updateNickname("Ann")).getString("nickname"));
        assertEquals("Ann", backend.next(HOST + "user/updateNickname", 5000).getString("nickname"));
        // updateUserInfo with an empty first argument still changes the nickname, and its request
        // goes to api/user/changeNickname rather than user/updateNickname.
        assertEquals("Bob", json(new TheroadGameUser().updateUserInfo("", "Bob")).getString("nickname"));
        assertEquals("Bob", backend.next(HOST + "api/user/changeNickname", 5000).getString("nickname"));
    }

    @Test
    public void archiveSetThenGetMy() throws Exception {
        // The archive saved here is what both reads below return; only rival_id in the recorded
        // request tells the rival read apart from getMy.
        assertEquals(1, json(ArchiveNet.updateArchive("{\"km\":12}")).getInt("status"));
        assertEquals("{\"km\":12}", json(ArchiveNet.getMyArchive("road")).getString("data"));
        assertEquals("road", backend.next(HOST + "arc/getMy", 5000).getString("archive_type"));
        assertEquals("{\"km\":12}", json(ArchiveNet.getRivalArchive("r-2", "road")).getString("data"));
        assertEquals("r-2", backend.next(HOST + "arc/getRival", 5000).getString("rival_id"));
    }

    @Test
    public void pvpSetRankThenGetRank() throws Exception {
        // The float score 12.5f reaches the backend as the string "12.5", and the rank list
        // fetched next holds this entry's rival "r-2".
        assertEquals(1, json(PvpNet.uploadRank("n1", "1", 12.5f, "r-2", "fight", "3")).getInt("status"));
        assertEquals("12.5", backend.next(HOST + "pvp/setRank", 5000).getString("score"));
        JSONObject rank = json(PvpNet.getRank("gold"));
        assertEquals("r-2", rank.getJSONArray("data").getJSONObject(0).getString("rival_id"));
        assertEquals("gold", backend.next(HOST + "pvp/getRank", 5000).getString("grade"));
        // Each of the next three lists holds exactly one entry, and each call is checked to have
        // reached its own pvp path.
        assertEquals(1, json(PvpNet.findRivals()).getJSONArray("data").length());
        assertNotNull(backend.next(HOST + "pvp/findRival", 5000));
        assertEquals(1, json(PvpNet.getFightReport()).getJSONArray("data").length());
        assertNotNull(backend.next(HOST + "pvp/fightDataFind", 5000));
        assertEquals(1, json(PvpNet.getMyRankInfo()).getJSONArray("data").length());
        assertNotNull(backend.next(HOST + "pvp/fetchMyRankInfo", 5000));
    }
}
