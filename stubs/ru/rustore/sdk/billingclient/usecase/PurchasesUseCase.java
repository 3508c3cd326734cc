// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; the store's state is BillingStandIn.
package ru.rustore.sdk.billingclient.usecase;

import java.util.List;

import kotlin.Unit;
import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.core.tasks.Task;

public final class PurchasesUseCase {
    /** All purchase records, any state. */
    public Task<List<Purchase>> getPurchases() {
        return Task.success(BillingStandIn.purchases());
    }

    /**
     * Unknown product: failure. Paid only when BillingStandIn.payNext() was called (a new PAID
     * record and Success); otherwise Cancelled, nothing recorded.
     */
    public Task<PaymentResult> purchaseProduct(String productId, String orderId, Integer quantity, String developerPayload) {
        PaymentResult result = BillingStandIn.purchase(productId, orderId, developerPayload);
        if (result == null) {
            return Task.failure(new IllegalArgumentException("unknown product: " + productId));
        }
        return Task.success(result);
    }

    /** A PAID record becomes CONFIRMED; anything else fails. */
    public Task<Unit> confirmPurchase(String purchaseId) {
        if (BillingStandIn.confirm(purchaseId)) {
            return Task.success(Unit.INSTANCE);
        }
        return Task.failure(new IllegalStateException("no paid purchase: " + purchaseId));
    }

    /** A record not CONFIRMED is removed; anything else fails. */
    public Task<Unit> deletePurchase(String purchaseId) {
        if (BillingStandIn.delete(purchaseId)) {
            return Task.success(Unit.INSTANCE);
        }
        return Task.failure(new IllegalStateException("cannot delete purchase: " + purchaseId));
    }
}
