/*
 * Holds one RuStore order: its product id, the Purchase restored at init, and the payment result.
 */
package com.games.gp.sdks.pay.rustore;

import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;

public class RustorePurchase {
    public String productId;
    public Purchase purchase;
    public PaymentResult.Success payResult;
}
