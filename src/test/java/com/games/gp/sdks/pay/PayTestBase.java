/*
 * Shared set-up for the pay tests. setUpPay gives each test a running back-end that does not
 * verify checks, cleared Unity messages, a started game activity, a store holding one consumable
 * and one subscription, and initialised billing. The order matters: products are added to
 * BillingStandIn and named to Payment before InitPay loads them, and a short pump lets that start
 * finish. The helpers wait for Unity messages and for JSON-array files under files/ by pumping the
 * main loop with a time limit rather than sleeping.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.example.backend.GameBackend;
import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.File;

import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.product.ProductType;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;

/** Set-up shared by the pay tests: back-end up (not verifying), game activity, store catalog, billing started. */
abstract class PayTestBase {
    /**
     * Request paths the back-end records; tests read the bodies back with backend.next(path, ms).
     */
    static final String ORDER = "api.gamesvc.example/pay/createOrder";
    static final String CHECK = "api.gamesvc.example/pay/notifyNew";
    static final String MONTH = "server.example/pay/checkMonthStats";
    static final String PAY_LOG = "log.gamesvc.example/log/sdkPaylog";
    /**
     * Goods JSON as the game hands it to Buy; ext is itself a JSON string, hence the doubly
     * escaped quotes.
     */
    static final String COINS = "{\"code\":\"coins_100\",\"name\":\"100 coins\",\"price\":\"0.99\",\"cId\":1,"
            + "\"ext\":\"{\\\"payload\\\":\\\"lvl9\\\"}\"}";
    static final String VIP = "{\"code\":\"vip_month\",\"name\":\"VIP month\",\"price\":\"2.99\",\"cId\":2}";

    /**
     * backendUp replaces this field, so tests must read it afresh after a restart.
     */
    GameBackend backend;
    SDKMainActivity activity;

    @Before
    public void setUpPay() {
        backend = GameBackend.start();
        // Checks are answered without verification; tests that need delivery or OnSuccess call
        // verifyPayChecks(true).
        backend.verifyPayChecks(false);
        // Drops messages left by earlier tests, so await and received see only this test's.
        UnityPlayer.clear();
        activity = startGame();
        // The store's catalog and purchases start empty in every test before the two products are
        // added.
        BillingStandIn.reset();
        BillingStandIn.addProduct("coins_100", ProductType.CONSUMABLE, 99, "RUB", "100 coins", "a pile of coins");
        BillingStandIn.addProduct("vip_month", ProductType.SUBSCRIPTION, 299, "RUB", "VIP month", "VIP for a month");
        Payment.setProducts(new String[]{"coins_100"}, new String[]{"vip_month"});
        Payment.InitPay(activity);
        HostTestKit.pump(() -> false, 100);
    }

    @After
    public void tearDownPay() {
        BillingStandIn.reset();
        backend.stop();
    }

    /** The game activity as Android creates it (its start-up flushes queued checks and pay logs). */
    static SDKMainActivity startGame() {
        GlobalHelper.setCurrentActivity(null);
        return HostTestKit.startGame(new Intent("com.games.gp.gameAct").setPackage(HostTestKit.PKG)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).get();
    }

    /** Stops the back-end; requests keep going to its (now closed) port. */
    void backendDown() {
        backend.stop();
    }

    /** A fresh back-end on the same port. */
    void backendUp() {
        backend = GameBackend.start(backend.port());
    }

    /** Pumps until the game gets object.method; its text. */
    static String await(String object, String method) {
        String[] got = {null};
        // The array holder lets the lambda keep the message; each poll waits 10 ms, within 15 s
        // overall.
        HostTestKit.pump(() -> (got[0] = UnityPlayer.waitFor(object, method, 10)) != null, 15000);
        assertNotNull("no " + object + "." + method, got[0]);
        return got[0];
    }

    static boolean received(String object, String method) {
        // Messages are recorded as "object.method(...)"; matching up to "(" keeps a method whose
        // name only begins with method from counting.
        return UnityPlayer.messages().stream().anyMatch(m -> m.startsWith(object + "." + method + "("));
    }

    /** The msg of an OnFail answer to Buy for goodsId. */
    static String failMsg(String goodsId) throws Exception {
        JSONObject fail = new JSONObject(await("PayObj", "OnFail"));
        assertEquals(goodsId, fail.getString("goodsId"));
        return fail.getString("msg");
    }

    static Purchase onlyRecord() {
        // Asserting exactly one purchase keeps callers from reading the wrong record.
        assertEquals(1, BillingStandIn.purchases().size());
        return BillingStandIn.purchases().get(0);
    }

    /** Entries of a JSON array file under files/: [] when absent, null while it is being written. */
    JSONArray entries(String name) {
        File f = new File(activity.getFilesDir(), name);
        // A missing file reads as an empty array, so waitEntries(name, 0) passes once the file is
        // deleted.
        return f.exists() ? FileUtil.readJSONArray(f) : new JSONArray();
    }

    /** Pumps until files/name holds count entries; false after 10 s. */
    boolean waitEntries(String name, int count) {
        return HostTestKit.pump(() -> {
            JSONArray a = entries(name);
            // A null read (file being written) counts as not yet.
            return a != null && a.length() == count;
        }, 10000);
    }
}
