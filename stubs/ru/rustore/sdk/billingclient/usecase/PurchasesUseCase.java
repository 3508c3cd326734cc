// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.core.tasks.Task;

public final class PurchasesUseCase {
    /** No purchase records in this build. */
    public Task<List<Purchase>> getPurchases() {
        return Task.success(new ArrayList<>());
    }

    /** Not paid: the user leaves the payment sheet. */
    public Task<PaymentResult> purchaseProduct(String productId, String orderId, Integer quantity, String developerPayload) {
        return Task.success(new PaymentResult.Cancelled());
    }

    public Task<Unit> confirmPurchase(String purchaseId) {
        return Task.failure(new IllegalStateException("no such purchase: " + purchaseId));
    }

    public Task<Unit> deletePurchase(String purchaseId) {
        return Task.failure(new IllegalStateException("no such purchase: " + purchaseId));
    }
}
