/*
 * Tests subscription checks. A verified VIP purchase answers OnSuccess and is then found valid by
 * CheckMulMonthValidate, which answers with the valid entries' cId. With no purchase, or an empty
 * code, it answers OnFail "" after asking the MONTH endpoint with that product_id.
 * upgradeMonthCharge fails with "not impl" when PaymentAPI has no pay logic registered.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

@RunWith(RobolectricTestRunner.class)
public class PaySubscriptionTest extends PayTestBase {

    @Test
    public void verifiedSubscriptionIsValid() throws Exception {
        // The back-end must verify the check, or Buy answers OnFail instead of OnSuccess.
        backend.verifyPayChecks(true);
        BillingStandIn.payNext();
        Payment.Buy(VIP, true, "PayObj");
        assertEquals("vip_month", await("PayObj", "OnSuccess"));
        assertEquals(PurchaseState.PAID, onlyRecord().getPurchaseState());
        Payment.CheckMulMonthValidate("[{\"code\":\"vip_month\",\"cId\":2}]", "PayObj");
        // The answer is the cId of the valid entry, "2", not its code.
        assertEquals("2", await("PayObj", "OnSuccess"));
    }

    @Test
    public void neverBoughtIsFail() throws Exception {
        Payment.CheckMulMonthValidate("[{\"code\":\"vip_month\",\"cId\":2}]", "PayObj");
        assertEquals("", await("PayObj", "OnFail"));
        // The store holds no purchase, so the back-end is asked about vip_month; its answer here
        // still leads to OnFail.
        assertEquals("vip_month", backend.next(MONTH, 5000).getString("product_id"));
    }

    @Test
    public void upgradeBeforeInitFails() throws Exception {
        // Reflection reaches PaymentAPI's static payLogics map, and emptying it reproduces the
        // state before any InitPay.
        Field logics = PaymentAPI.class.getDeclaredField("payLogics");
        logics.setAccessible(true);
        ((Map<?, ?>) logics.get(null)).clear();   // as before Payment.InitPay in this process
        try {
            Payment.upgradeMonthCharge(VIP, VIP, "PayObj");
            assertEquals("not impl", failMsg(""));
        } finally {
            // The map is static and lives for the whole process, so InitPay refills it for tests
            // that run later, even if the assertion fails.
            Payment.InitPay(activity);
        }
    }

    @Test
    public void monthCheckErrorIsFail() throws Exception {
        Payment.CheckMulMonthValidate("[{\"code\":\"\",\"cId\":3}]", "PayObj");
        assertEquals("", await("PayObj", "OnFail"));
        // An empty code is still sent, with product_id "".
        assertEquals("", backend.next(MONTH, 5000).getString("product_id"));
    }
}
