/*
 * Drives the whole game SDK under Robolectric in one test. It launches the shell from the launcher
 * intent, starts the game activity the shell opens and initialises the SDK. It then runs the
 * account, notice, version, CD-key, rank, ad, dialog, VK login and payment calls in turn. Every
 * call is followed by await, so the steps must keep this order, and each one relies on those
 * before it. GameBackend records requests for the final payment counts, and BillingStandIn
 * supplies the products and decides whether a purchase is paid.
 */
package com.example.simfarm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.backend.GameBackend;
import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.SDKGetterInf;
import com.games.gp.sdks.data.ActivityData;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.shell.ShellMainActivity;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.dialog.LLoginDialog;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.plats.LoginManager;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.login.plats.impl.VKLoginActivity;
import com.unity3d.player.UnityPlayer;
import com.vk.api.sdk.VK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.product.ProductType;

/**
 * The start of the game SDK: Android launches the app, the shell opens the game activity, and the
 * Unity game calls the SDK. Prints every message the game receives ("[unity] ...").
 * Run: mvn -q test -Dtest=GameHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    private static void say(String line) {
        System.out.println("[example] " + line);
    }

    /** Waits (pumping the main looper) for the game's next object.method message. */
    private static void await(String object, String method) {
        // A one-element array lets the lambda keep the message it got, because a lambda cannot
        // assign a local.
        String[] got = {null};
        // Each round idles the main looper and then waits up to 10 ms for the message. Work on the
        // looper and on worker threads both progress until 15 s have passed.
        HostTestKit.pump(() -> (got[0] = UnityPlayer.waitFor(object, method, 10)) != null, 15000);
        // A null after the limit fails the test, naming the object and method that never arrived.
        assertNotNull("no " + object + "." + method, got[0]);
    }

    /** Pay: details, a buy the store does not pay, a paid one the back-end does not verify
     * (recovered at the next billing start once it does), a subscription and its validity. */
    private static void payments(GameBackend backend, SDKMainActivity activity) {
        String coins = "{\"code\":\"coins_100\",\"name\":\"100 coins\",\"price\":\"0.99\",\"cId\":1,"
                + "\"ext\":\"{\\\"payload\\\":\\\"lvl9\\\"}\"}";
        String vip = "{\"code\":\"vip_month\",\"name\":\"VIP month\",\"price\":\"2.99\",\"cId\":2}";
        say("Payment.GetChargesDetail([coins_100 cId 1, vip_month cId 2], \"PayObj\")");
        Payment.GetChargesDetail("[{\"code\":\"coins_100\",\"cId\":1},{\"code\":\"vip_month\",\"cId\":2}]", "PayObj");
        await("PayObj", "OnSuccess");
        say("Payment.Buy(coins_100, false, \"PayObj\")");
        Payment.Buy(coins, false, "PayObj");
        await("PayObj", "OnFail");
        say("BillingStandIn.payNext(); Payment.Buy(coins_100, false, \"PayObj\")");
        BillingStandIn.payNext();
        Payment.Buy(coins, false, "PayObj");
        // No payNext preceded the first Buy, so it failed. This Buy is paid by the store, but the
        // back-end still rejects pay checks, so the game gets OnFail again while the paid order
        // stays pending.
        await("PayObj", "OnFail");
        say("back-end verifies; Payment.InitPay(activity)");
        // verifyPayChecks is switched on before InitPay because restarting billing is what resends
        // the pending paid order.
        backend.verifyPayChecks(true);
        Payment.InitPay(activity);
        // The recovered order reaches the game through SDKLinkUI.GMGMissionOrders, not through
        // PayObj.
        await("SDKLinkUI", "GMGMissionOrders");
        say("BillingStandIn.payNext(); Payment.Buy(vip_month, true, \"PayObj\")");
        BillingStandIn.payNext();
        // The second argument is true only for vip_month, the catalog's subscription, and false
        // for the consumable coins_100.
        Payment.Buy(vip, true, "PayObj");
        await("PayObj", "OnSuccess");
        say("Payment.CheckMulMonthValidate([vip_month cId 2], \"PayObj\")");
        Payment.CheckMulMonthValidate("[{\"code\":\"vip_month\",\"cId\":2}]", "PayObj");
        await("PayObj", "OnSuccess");
        // The condition never holds, so this only idles for 500 ms. That lets the SDK's last
        // requests, such as pay logs, reach the back-end before counting.
        HostTestKit.pump(() -> false, 500);
        say("back-end received: " + count(backend, "api.gamesvc.example/pay/createOrder") + " orders, "
                + count(backend, "api.gamesvc.example/pay/notifyNew") + " pay checks, "
                + count(backend, "server.example/pay/checkMonthStats") + " month check, "
                + count(backend, "log.gamesvc.example/log/sdkPaylog") + " pay logs");
    }

    /**
     * Counts by taking requests with a zero wait until next returns null. The loop ends only if
     * next hands each recorded request out once, so a second count of the same route starts from
     * zero.
     */
    private static int count(GameBackend backend, String route) {
        int n = 0;
        while (backend.next(route, 0) != null) {
            n++;
        }
        return n;
    }

    /**
     * The game's VK login: the login picker (LoginAPI.show, as the account logins call it), "VK", a tap
     * on the VK widget.
     */
    private static void vkLogin(SDKMainActivity activity) {
        say("LoginAPI.show(callback) -> \"VK\"");
        List<LoginResultMsg> results = new CopyOnWriteArrayList<>();
        // The pump condition and the result loop read this list while the callback adds to it. A
        // CopyOnWriteArrayList keeps those reads consistent even when the adds come from another
        // thread.
        LoginAPI.show(results::add);
        HostTestKit.pump(() -> ShadowDialog.getLatestDialog() instanceof LLoginDialog, 5000);
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(com.games.gp.sdks.login.R.id.gsdk_login_container);
        // A login button is taken to be a LinearLayout with exactly two children whose second
        // child is the label TextView. Only the button labelled VK is clicked, and views of any
        // other shape are skipped.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof LinearLayout && ((LinearLayout) b).getChildCount() == 2
                    && "VK".contentEquals(((TextView) ((LinearLayout) b).getChildAt(1)).getText())) {
                b.performClick();
            }
        }
        // Robolectric records activity starts but does not perform them, so the VK sign-in
        // activity is built by hand from the intent the click produced.
        Intent vkIntent = HostTestKit.nextStarted(activity, 5000);
        assertNotNull("no VK sign-in screen", vkIntent);
        VKLoginActivity vk = Robolectric.buildActivity(VKLoginActivity.class, vkIntent).setup().get();
        say("tap the VK widget on " + vk.getClass().getSimpleName());
        vk.findViewById(com.games.gp.sdks.login.R.id.vk_fast_login).performClick();
        // The wait ends only when the callback has delivered a result and VK reports a signed-in
        // user id above zero.
        HostTestKit.pump(() -> !results.isEmpty() && VK.getUserId().getValue() > 0, 10000);
        for (LoginResultMsg msg : results) {
            say("login result: " + msg.mPlat + " " + msg.status + " platID=" + msg.platID);
        }
        say("VK sign-in screen finishing=" + vk.isFinishing() + ", last login user=" + LoginAPI.getLastLoginUserId()
                + ", VK user=" + LoginManager.getImpl(LoginPlat.VK).getUserId(activity));
    }

    @Test
    public void run() {
        // Messages left from earlier runs in this process would satisfy await too early, so
        // UnityPlayer's messages are cleared first.
        UnityPlayer.clear();
        GameBackend backend = GameBackend.start();
        say("back-end stand-in on " + backend.url());
        try {
            Intent launch = HostTestKit.launcherIntent();
            say("Android starts " + launch.getComponent().getClassName());
            ShellMainActivity shell = HostTestKit.launchShell(launch).get();

            // The shell is expected to start the game activity by itself; the recorded intent is
            // picked up here and handed to startGame.
            Intent gameIntent = HostTestKit.nextStarted(shell, 15000);
            assertNotNull("the shell opened no game activity", gameIntent);
            ActivityController<SDKMainActivity> game = HostTestKit.startGame(gameIntent);
            SDKMainActivity activity = game.get();
            // Advancing the main looper's clock by one second runs the messages the game activity
            // posted with a delay during start-up.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            say("shell opened " + gameIntent.getAction() + " -> " + activity.getClass().getName()
                    + " (shell finishing=" + shell.isFinishing() + ")");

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
            // Pay: the store's catalog and the game's product lists, before init starts billing
            BillingStandIn.reset();
            BillingStandIn.addProduct("coins_100", ProductType.CONSUMABLE, 99, "RUB", "100 coins", "A pile of coins");
            BillingStandIn.addProduct("vip_month", ProductType.SUBSCRIPTION, 299, "RUB", "VIP month", "VIP for a month");
            Payment.setProducts(new String[]{"coins_100"}, new String[]{"vip_month"});
            say("store catalog: coins_100 (consumable, 99), vip_month (subscription, 299)");
            say("GPSDK.initAPI(activity, false, getter, \"SDKManager\")");
            GPSDK.initAPI(activity, false, getter, "SDKManager");
            await("SDKManager", "onGotPackListData");

            say("getAppId=" + GPSDK.getAppId() + " getChannelId=\"" + GPSDK.getChannelId() + "\" getUid=\""
                    + GPSDK.getUid() + "\" getGameInfo=" + GPSDK.getGameInfo());

            say("simfarm AccountAPI.accountLogin(true, \"GameRoot\", \"OnLogin\") (guest)");
            // The login has to finish before heartBeat runs and before getUid and getNickName are
            // read, which is why OnLogin is awaited first.
            com.games.gp.sdks.simfarm.account.AccountAPI.accountLogin(true, "GameRoot", "OnLogin");
            await("GameRoot", "OnLogin");
            say("simfarm AccountAPI.heartBeat(\"GameRoot\", \"OnHeart\")");
            com.games.gp.sdks.simfarm.account.AccountAPI.heartBeat("GameRoot", "OnHeart");
            await("GameRoot", "OnHeart");
            say("GPSDK.getUid()=\"" + GPSDK.getUid() + "\" getNickName()=\"" + GPSDK.getNickName() + "\"");

            say("GPSDK.getNotice(\"1\", \"SDKLinkUI\", \"OnNotice\")");
            GPSDK.getNotice("1", "SDKLinkUI", "OnNotice");
            await("SDKLinkUI", "OnNotice");
            say("GPSDK.versionCheck(\"SDKLinkUI\", \"OnVersion\")");
            GPSDK.versionCheck("SDKLinkUI", "OnVersion");
            await("SDKLinkUI", "OnVersion");
            say("GPSDK.getCDKeyWithCallback(\"WELCOME\", \"SDKLinkUI\")");
            GPSDK.getCDKeyWithCallback("WELCOME", "SDKLinkUI");
            await("SDKLinkUI", "OnResult");
            say("GPSDK.uploadRankScoreT(120, \"OnRankUploaded\")");
            GPSDK.uploadRankScoreT(120, "OnRankUploaded");
            await("SDKLinkUI", "OnRankUploaded");

            // The same item is loaded and then shown, because AdAPIV2Test shows that showing an
            // item that was never loaded fails with cache error.
            String ad = "{\"plat\":\"target\",\"type\":\"video\",\"appId\":\"demo\",\"appUnit\":\"1001\",\"revert\":\"r1\"}";
            say("AdAPIV2.setEventObjName(\"AdEvents\"); LoadAd(1, [" + ad + "])");
            AdAPIV2.setEventObjName("AdEvents");
            AdAPIV2.LoadAd(1, "[" + ad + "]");
            await("AdEvents", "onLoadSuccess");
            say("AdAPIV2.ShowAd(1, <the same item>)");
            AdAPIV2.ShowAd(1, ad);
            await("AdEvents", "onClose");

            // showTipsDialog is called from its own thread, as the game would call it. The dialog
            // appears only once the main looper is pumped.
            Thread unity = new Thread(() -> GPSDK.showTipsDialog("Hello"));
            unity.start();
            unity.join(5000);
            HostTestKit.pump(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            say("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());

            vkLogin(activity);

            // Puts the game activity through pause and resume before payments, so the payment
            // steps run on a resumed activity after a lifecycle round trip.
            game.pause().resume();
            say("paused and resumed");

            payments(backend, activity);
        } catch (InterruptedException e) {
            // Wraps the interrupt from join as an AssertionError, so the test fails without
            // declaring a checked exception.
            throw new AssertionError(e);
        } finally {
            // Runs even after a failed step, so neither BillingStandIn state nor the back-end
            // carries over into other tests in the same process.
            BillingStandIn.reset();
            backend.stop();
        }
        say("done, " + UnityPlayer.messages().size() + " messages to the game");
    }
}
