/*
 * Tests InitPay's handling of purchases left in the store. A PAID purchase is sent to the back-end
 * as a check with miss_order "1". Only if the back-end verifies it is the order delivered to the
 * game as SDKLinkUI.GMGMissionOrders and the store record moved to CONFIRMED. An unverified one
 * stays PAID and undelivered. Purchases still CREATED or INVOICE_CREATED are deleted from the
 * store.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.HostTestKit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.product.ProductType;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

@RunWith(RobolectricTestRunner.class)
public class PayInitTest extends PayTestBase {

    @Test
    public void missedOrderIsDeliveredAfterVerification() throws Exception {
        // payNext makes the next store purchase succeed. Base set-up does not verify checks, so
        // Buy fails with "not verified" and leaves a PAID purchase behind: the missed order.
        BillingStandIn.payNext();
        Payment.Buy(COINS, false, "PayObj");
        assertEquals("not verified", failMsg("coins_100"));
        // Consumes the check from the failed Buy so that the next read gets the one InitPay sends.
        backend.next(CHECK, 5000);
        String orderId = onlyRecord().getOrderId();
        assertEquals(PurchaseState.PAID, onlyRecord().getPurchaseState());

        // Verification is turned on before the second InitPay, so its check for the same order is
        // accepted.
        backend.verifyPayChecks(true);
        Payment.InitPay(activity);
        assertEquals("coins_100", await("SDKLinkUI", "GMGMissionOrders"));
        JSONObject check = backend.next(CHECK, 5000);
        assertEquals("1", check.getString("miss_order"));
        assertEquals(orderId, check.getString("lt_order_id"));
        // Delivery moves the store record from PAID to CONFIRMED.
        assertEquals(PurchaseState.CONFIRMED, onlyRecord().getPurchaseState());
    }

    @Test
    public void unverifiedMissedOrderStaysPending() throws Exception {
        BillingStandIn.addPurchase("coins_100", ProductType.CONSUMABLE, PurchaseState.PAID, "o-1", "{\"order_id\":\"o-1\"}");
        Payment.InitPay(activity);
        JSONObject check = backend.next(CHECK, 5000);
        assertEquals("1", check.getString("miss_order"));
        // Gives a delivery 500 ms to appear before asserting that none came.
        HostTestKit.pump(() -> false, 500);
        assertFalse(received("SDKLinkUI", "GMGMissionOrders"));
        assertEquals(PurchaseState.PAID, onlyRecord().getPurchaseState());
    }

    @Test
    public void unfinishedPurchasesAreDeleted() {
        BillingStandIn.addPurchase("coins_100", ProductType.CONSUMABLE, PurchaseState.CREATED, "o-1", null);
        BillingStandIn.addPurchase("coins_100", ProductType.CONSUMABLE, PurchaseState.INVOICE_CREATED, "o-2", null);
        Payment.InitPay(activity);
        // Deletion happens after InitPay returns, so the main loop is pumped briefly first.
        HostTestKit.pump(() -> false, 100);
        assertTrue(BillingStandIn.purchases().isEmpty());
    }
}
