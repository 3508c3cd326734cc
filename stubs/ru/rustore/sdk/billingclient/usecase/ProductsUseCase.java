// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.core.tasks.Task;

public final class ProductsUseCase {
    /** No catalog in this build: no products. */
    public Task<List<Product>> getProducts(List<String> productIds) {
        return Task.success(new ArrayList<>());
    }
}
