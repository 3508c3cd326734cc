// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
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
