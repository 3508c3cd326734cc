/*
 * Checks AdAPIV2 against a running GameBackend and UnityPlayer's message record. Each test loads
 * or shows an item built by item, then compares the messages the Ad object received or the request
 * the back-end recorded. setUp gives the SDK a current activity, routes ad events to Ad and turns
 * logging on. tearDown restores logging and stops the back-end, so the tests do not depend on each
 * other's order.
 */
package com.games.gp.sdks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.backend.GameBackend;
import com.games.gp.sdks.user.common.CommonUrls;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdAPIV2Test {
    private static final String LOG_ROUTE = "log.gamesvc.example/apporder/addIosLog";
    private GameBackend backend;

    @Before
    public void setUp() {
        backend = GameBackend.start();
        GlobalHelper.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AdAPIV2.setEventObjName("Ad");
        Constants.isSendLog = true;
        UnityPlayer.clear();
    }

    @After
    public void tearDown() {
        Constants.isSendLog = true;
        backend.stop();
    }

    /**
     * The revert is r- plus the unit, so item("video", "101") gives an item whose callbacks carry
     * revert r-101.
     */
    private static String item(String type, String unit) {
        return "{\"plat\":\"target\",\"type\":\"" + type + "\",\"appId\":\"demo\",\"appUnit\":\"" + unit
                + "\",\"revert\":\"r-" + unit + "\"}";
    }

    /** Idles the main looper until Unity got Ad.method (pool threads may come first). */
    private static JSONObject await(String method) throws Exception {
        // Each round idles the main looper and then waits 20 ms. Messages posted to the looper and
        // messages sent from pool threads are both caught within the 5 s limit.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            String m = UnityPlayer.waitFor("Ad", method, 20);
            if (m != null) {
                return new JSONObject(m);
            }
        }
        throw new AssertionError("no Ad." + method + " in " + UnityPlayer.messages());
    }

    /** The methods Unity got since the last clear, with the revert they carried. */
    private static List<String> events() throws Exception {
        shadowOf(getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (String m : UnityPlayer.messages()) {
            // A message such as Ad.onClose({"msg":"1","revert":"r-101"}) keeps the text before the
            // parenthesis and reads msg and revert from the JSON, giving Ad.onClose 1 r-101. An
            // empty msg leaves a double space.
            int p = m.indexOf('(');
            JSONObject o = new JSONObject(m.substring(p + 1, m.length() - 1));
            out.add(m.substring(0, p) + " " + o.optString("msg") + " " + o.optString("revert"));
        }
        // Clearing afterwards makes each call return only what arrived since the previous call.
        UnityPlayer.clear();
        return out;
    }

    private static void load(String type, String unit) throws Exception {
        AdAPIV2.LoadAd(1, "[" + item(type, unit) + "]");
        assertEquals("r-" + unit, await("onLoadSuccess").getString("revert"));
        // Clearing after the load keeps onLoadSuccess out of the events checked after the next
        // show.
        UnityPlayer.clear();
    }

    @Test
    public void adConfigDeliversServerReplyAfterPrivacy() throws Exception {
        // The privacy latch is private and static, so reflection swaps in a fresh latch of count
        // one. That makes getAdConfig hold back its reply.
        Field latch = Utils.class.getDeclaredField("mPrivacyStatsLatch");
        latch.setAccessible(true);
        latch.set(null, new CountDownLatch(1));   // privacy not yet answered in this process
        AdAPIV2.getAdConfig("Cfg", "onConfig");
        assertNull(UnityPlayer.waitFor("Cfg", "onConfig", 500));
        Utils.setPrivacyResult();
        // Once privacy is released, the reply must arrive within 5 s. The same adversion must also
        // appear in the request the back-end saw at the ad URL's host and path.
        String reply = UnityPlayer.waitFor("Cfg", "onConfig", 5000);
        assertNotNull(reply);
        assertEquals("12", new JSONObject(reply).getString("adversion"));
        URL url = new URL(CommonUrls.getAdUrl());
        JSONObject sent = backend.next(url.getHost() + url.getPath(), 1000);
        assertEquals("12", sent.getString("adversion"));
    }

    @Test
    public void hasAdTypeOnlyTargetInterstitialAndRewarded() {
        // The plat is matched regardless of case, and only types 0 and 1 count; type 2 does not.
        assertTrue(AdAPIV2.hasAdType("target", 0));
        assertTrue(AdAPIV2.hasAdType("TARGET", 1));
        assertFalse(AdAPIV2.hasAdType("target", 2));
        assertFalse(AdAPIV2.hasAdType("other", 0));
    }

    @Test
    public void rewardedAdLoadsShowsRewardsAndCloses() throws Exception {
        AdAPIV2.LoadAd(1, "[" + item("video", "101") + "]");
        JSONObject loaded = await("onLoadSuccess");
        assertEquals(1, loaded.getInt("code"));
        assertEquals("r-101", loaded.getString("revert"));
        UnityPlayer.clear();

        AdAPIV2.ShowAd(1, item("video", "101"));
        // Unlike the interstitial below, a rewarded show sends no onStartShow: only play success,
        // then close with msg 1.
        assertEquals(Arrays.asList("Ad.onPlaySuccess  r-101", "Ad.onClose 1 r-101"), events());
    }

    @Test
    public void interstitialShowReportsStartPlayCloseOnce() throws Exception {
        load("ad", "102");
        AdAPIV2.ShowAd(0, item("ad", "102"));
        assertEquals(Arrays.asList("Ad.onStartShow 1 r-102", "Ad.onPlaySuccess  r-102", "Ad.onClose 1 r-102"),
                events());
        // one load shows once
        AdAPIV2.ShowAd(0, item("ad", "102"));
        assertEquals(Arrays.asList("Ad.onPlayFail cache error r-102"), events());
    }

    @Test
    public void unloadedNoFillAndBadItemsAnswerAsTheyShould() throws Exception {
        AdAPIV2.ShowAd(1, item("video", "103"));
        assertEquals(Arrays.asList("Ad.onPlayFail cache error r-103"), events());

        // Unit 0 gets no fill, reported as onLoadFail with code 2.
        AdAPIV2.LoadAd(1, "[" + item("video", "0") + "]");
        JSONObject fail = await("onLoadFail");
        assertEquals(2, fail.getInt("code"));
        assertEquals("no fill", fail.getString("msg"));
        UnityPlayer.clear();

        AdAPIV2.LoadAd(1, "not json");
        AdAPIV2.LoadAd(1, "[{\"plat\":\"other\"}," + item("video", "104") + "]");
        AdAPIV2.ShowAd(0, "{}");
        // The pause gives pool threads time to send anything late, so the empty list shows that
        // none of these three calls reached the game.
        Thread.sleep(200);
        assertEquals(new ArrayList<String>(), events());
    }

    @Test
    public void vipOnlyWhenStoredFlagIsOne() {
        DataCenter.SetIntToSp("is_ad_vip", 0);
        assertFalse(AdAPIV2.checkIsVIP());
        DataCenter.SetIntToSp("is_ad_vip", 1);
        assertTrue(AdAPIV2.checkIsVIP());
        // Resetting the flag to 0 keeps later tests from seeing a VIP user.
        DataCenter.SetIntToSp("is_ad_vip", 0);
    }

    @Test
    public void noBannerReportsHiddenAndZeroHeight() {
        assertFalse(AdAPIV2.isBannerShown());
        assertEquals(0, AdAPIV2.getBannerHeight());
        // Hiding when no banner exists must leave the state unchanged once the posted work has
        // run.
        AdAPIV2.hideBanner();
        shadowOf(getMainLooper()).idle();
        assertFalse(AdAPIV2.isBannerShown());
        assertEquals(0, AdAPIV2.getBannerHeight());
    }

    @Test
    public void adResultLogPostsFields() throws Exception {
        AdAPIV2.sendLTLog("target", 1, 2, "ok", "101");
        JSONObject sent = backend.next(LOG_ROUTE, 5000);
        assertEquals("target", sent.getString("type"));
        // Numeric arguments arrive as strings, so ad type 1 is sent as "1" and site 2 as "2".
        assertEquals("1", sent.getString("ad_type"));
        assertEquals("2", sent.getString("site"));
        assertEquals("ok", sent.getString("result"));
        assertEquals("101", sent.getString("unit"));
        assertEquals("12", sent.getString("adversion"));
    }

    @Test
    public void adResultLogSkipsNoAdvanceAndDisabledLog() throws Exception {
        // One wait covers both calls: a no_advance unit and a call made with logging off must each
        // send nothing within 1 s.
        AdAPIV2.sendLTLog("target", 1, 2, "ok", "no_advance");
        Constants.isSendLog = false;
        AdAPIV2.sendLTLog("target", 1, 2, "ok", "105");
        assertNull(backend.next(LOG_ROUTE, 1000));
    }
}
