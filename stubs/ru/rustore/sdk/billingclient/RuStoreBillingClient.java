// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; the store's state is BillingStandIn
// (not paid unless a caller sets the next outcome).
package ru.rustore.sdk.billingclient;

import ru.rustore.sdk.billingclient.usecase.ProductsUseCase;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

public final class RuStoreBillingClient {
    private final ProductsUseCase products = new ProductsUseCase();
    private final PurchasesUseCase purchases = new PurchasesUseCase();

    RuStoreBillingClient() {
    }

    public ProductsUseCase getProducts() {
        return products;
    }

    public PurchasesUseCase getPurchases() {
        return purchases;
    }
}
