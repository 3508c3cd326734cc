/*
 * Checks where product details come from. GetChargesDetail answers PayObj.OnSuccess with an object
 * keyed by product code, holding only products the store loaded and tagging each with the
 * request's cId as cIndex. getChargeDetailImmediate answers from the same details, or "" for an
 * unknown code. The second test shows coins_100 still has details when the store loads nothing at
 * start, while vip_month does not.
 */
package com.games.gp.sdks.pay;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.HostTestKit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.rustore.sdk.billingclient.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class PayDetailsTest extends PayTestBase {

    @Test
    public void detailsComeFromLoadedProducts() throws Exception {
        Payment.GetChargesDetail("[{\"code\":\"coins_100\",\"cId\":1},{\"code\":\"vip_month\",\"cId\":2},"
                + "{\"code\":\"nope\",\"cId\":3}]", "PayObj");
        JSONObject details = new JSONObject(await("PayObj", "OnSuccess"));
        // "nope" is no store product, so it is left out and two keys remain.
        assertEquals(2, details.length());
        JSONObject coins = details.getJSONObject("coins_100");
        // addProduct was given price 99, and it comes back as 990000 micros: 10000 micros per unit
        // of the price passed to addProduct.
        assertEquals(990000, coins.getLong("price_amount_micros"));
        assertEquals(1, coins.getInt("cIndex"));
        assertEquals("RUB", coins.getString("price_currency_code"));
        assertEquals("VIP month", details.getJSONObject("vip_month").getString("title"));
        assertEquals(2, details.getJSONObject("vip_month").getInt("cIndex"));
        assertEquals("", Payment.getChargeDetailImmediate("nope"));
    }

    @Test
    public void assetGivesDetailsTheStoreDidNotLoad() throws Exception {
        BillingStandIn.reset();   // the store loads no products at this start
        Payment.InitPay(activity);
        HostTestKit.pump(() -> false, 100);
        // coins_100 keeps its title "100 coins" although the store loaded nothing; vip_month gets
        // "", so this fallback covers coins_100 only.
        assertEquals("100 coins", new JSONObject(Payment.getChargeDetailImmediate("coins_100")).getString("title"));
        assertEquals("", Payment.getChargeDetailImmediate("vip_month"));
    }
}
