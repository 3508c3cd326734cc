// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; the store's state is BillingStandIn.
package ru.rustore.sdk.billingclient.usecase;

import java.util.List;

import ru.rustore.sdk.billingclient.BillingStandIn;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.tasks.Task;

public final class ProductsUseCase {
    /** Catalog products whose id is in productIds, in that order. */
    public Task<List<Product>> getProducts(List<String> productIds) {
        return Task.success(BillingStandIn.products(productIds));
    }
}
