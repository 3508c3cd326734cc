/*
 * Tests how PayChecker keeps and resends an order check that got no reply. queueUnansweredCheck
 * sets up every test's starting state: a paid store purchase is found by InitPay while the
 * back-end is down, so its check fails and stays in files/checker.log with times 1. The tests then
 * either bring the back-end up and restart the game, or force flushLogs again and again, and watch
 * the entry's count and its removal. A separate test checks the month-stats callback on a reply
 * that is not JSON.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.HostTestKit;
import com.games.gp.sdks.net.TestServer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.product.ProductType;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

@RunWith(RobolectricTestRunner.class)
public class PayCheckRetryTest extends PayTestBase {

    /** A missed order whose check gets no reply: queued in files/checker.log with times 1. */
    private void queueUnansweredCheck() throws Exception {
        OrderSessionInfo session = new OrderSessionInfo();
        session.orderId = "o-1";
        // The purchase's order id and the session's orderId are both "o-1", so the resent check's
        // lt_order_id can be matched to this order.
        BillingStandIn.addPurchase("coins_100", ProductType.CONSUMABLE, PurchaseState.PAID, "o-1", session.join());
        // With the back-end stopped, the missed-order check that InitPay sends gets no reply, and
        // that failure is what queues it.
        backendDown();
        Payment.InitPay(activity);
        assertTrue(waitEntries("checker.log", 1));
        assertEquals(1, entries("checker.log").getJSONObject(0).getInt("times"));
    }

    @Test
    public void monthStatsAnswersUnreadableReply() throws Exception {
        TestServer server = new TestServer();
        // "busy" is not a JSON object, so the callback is expected to get ok false rather than the
        // call throwing.
        server.reply = "busy";
        // A queue of capacity 1 lets the test block in poll until the callback delivers, whatever
        // thread it runs on.
        ArrayBlockingQueue<Boolean> got = new ArrayBlockingQueue<>(1);
        PayChecker.updateMonthStats(new JSONObject(), (ok, msg) -> got.add(ok));
        assertEquals(Boolean.FALSE, got.poll(5, TimeUnit.SECONDS));
        server.stop();
    }

    @Test
    public void unansweredCheckIsResent() throws Exception {
        queueUnansweredCheck();
        backendUp();
        // The activity's start-up flushes queued checks. The resend carries flush 1, keeps times 1
        // and create_time, and has no id.
        startGame();
        JSONObject check = backend.next(CHECK, 5000);
        assertEquals(1, check.getInt("flush"));
        assertEquals(1, check.getInt("times"));
        assertTrue(check.has("create_time"));
        assertFalse(check.has("id"));
        assertEquals("1", check.getString("miss_order"));
        assertEquals("o-1", check.getString("lt_order_id"));
        assertTrue(waitEntries("checker.log", 0));
        // Base set-up does not verify checks, so even a resend that gets an answer must not
        // deliver the order; 300 ms gives a delivery time to show up.
        HostTestKit.pump(() -> false, 300);
        assertFalse(received("SDKLinkUI", "GMGMissionOrders"));
    }

    @Test
    public void droppedAfterFiveTries() throws Exception {
        queueUnansweredCheck();
        // Each forced flush fails against the stopped back-end and raises the entry's times by
        // one: 2, 3, 4, then 5.
        for (int times = 2; times <= 5; times++) {
            PayChecker.flushLogs(true);
            int expected = times;
            assertTrue(HostTestKit.pump(() -> {
                try {
                    // entries returns null while the file is being written; getJSONObject then
                    // throws, and the catch counts that as not yet.
                    return entries("checker.log").getJSONObject(0).getInt("times") == expected;
                } catch (Exception e) {
                    return false;
                }
            }, 10000));
        }
        // A sixth failure, with times already 5, removes the entry instead of keeping it, so the
        // file ends empty.
        PayChecker.flushLogs(true);
        assertTrue(waitEntries("checker.log", 0));
    }
}
