/*
 * Runs Payment.Buy for one product through order, billing and verification. PayTestBase supplies
 * backend, COINS, ORDER, CHECK and the await, failMsg, onlyRecord, received and backendDown
 * helpers. BillingStandIn.payNext makes the next purchase get paid, and verifyPayChecks(true)
 * makes the backend's check pass. OnSuccess reaches "PayObj" only when the order, the payment and
 * the check all succeed.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

@RunWith(RobolectricTestRunner.class)
public class PayBuyTest extends PayTestBase {

    @Test
    public void paidAndVerifiedPurchaseIsDelivered() throws Exception {
        backend.verifyPayChecks(true);
        BillingStandIn.payNext();
        // With false as the second argument, the check later sends is_monthly "0".
        Payment.Buy(COINS, false, "PayObj");
        assertEquals("coins_100", await("PayObj", "OnSuccess"));

        assertEquals("coins_100", backend.next(ORDER, 5000).getString("product_id"));
        Purchase record = onlyRecord();
        String orderId = record.getOrderId();
        // The order id from the backend becomes the billing order id and also appears inside the
        // developer payload.
        assertTrue(orderId, orderId.startsWith("ord-"));
        assertEquals(orderId, new JSONObject(record.getDeveloperPayload()).getString("order_id"));
        JSONObject check = backend.next(CHECK, 5000);
        assertEquals(orderId, check.getString("lt_order_id"));
        assertEquals(orderId, check.getString("platOid"));
        assertEquals(record.getPurchaseId(), check.getString("purchaseId"));
        // lt_developerPayload carries "lvl9" rather than the billing payload's JSON.
        assertEquals("lvl9", check.getString("lt_developerPayload"));
        assertEquals("0", check.getString("is_monthly"));
        // The purchase is confirmed only after verification succeeds.
        assertEquals(PurchaseState.CONFIRMED, onlyRecord().getPurchaseState());
    }

    @Test
    public void notPaidIsNotDelivered() throws Exception {
        Payment.Buy(COINS, false, "PayObj");
        // Without payNext nothing is paid, so no check arrives within 300 and no purchase is
        // recorded.
        assertEquals("支付失败", failMsg("coins_100"));
        assertNull(backend.next(CHECK, 300));
        assertTrue(BillingStandIn.purchases().isEmpty());
    }

    @Test
    public void paidButNotVerifiedIsNotDelivered() throws Exception {
        BillingStandIn.payNext();
        Payment.Buy(COINS, false, "PayObj");
        assertEquals("not verified", failMsg("coins_100"));
        // An unverified purchase stays PAID, is never confirmed, and OnSuccess is never sent.
        assertEquals(PurchaseState.PAID, onlyRecord().getPurchaseState());
        assertFalse(received("PayObj", "OnSuccess"));
    }

    @Test
    public void orderFailureStopsPurchase() throws Exception {
        // With the backend down the order step fails, so billing is never reached.
        backendDown();
        BillingStandIn.payNext();
        Payment.Buy(COINS, false, "PayObj");
        assertEquals("order fail", failMsg("coins_100"));
        assertTrue(BillingStandIn.purchases().isEmpty());
    }

    @Test
    public void unknownProductFails() throws Exception {
        BillingStandIn.payNext();
        // A product code the store does not know fails with the same message as an unpaid purchase
        // and records nothing.
        Payment.Buy("{\"code\":\"nope\",\"name\":\"?\",\"price\":\"1\",\"cId\":9}", false, "PayObj");
        assertEquals("支付失败", failMsg("nope"));
        assertTrue(BillingStandIn.purchases().isEmpty());
    }
}
