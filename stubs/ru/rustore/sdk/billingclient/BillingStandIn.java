// Stand-in for the RuStore billing service (not part of this project): the store's state that the
// use cases read and change, and the controls tests and the example use. The store answers "not
// paid" unless a caller's own payNext() sets the next outcome; its products are only those added.
package ru.rustore.sdk.billingclient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.product.ProductType;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

public final class BillingStandIn {
    private static final Map<String, Product> catalog = new LinkedHashMap<>();
    private static final List<Purchase> records = new ArrayList<>();
    private static boolean payNext;
    private static int counter;

    private BillingStandIn() {
    }

    public static synchronized void addProduct(String productId, ProductType type, int price, String currency,
                                               String title, String description) {
        catalog.put(productId, new Product(productId, type, price, currency, title, description));
    }

    /** The next purchaseProduct of a catalog product is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    /** A purchase the store lists at init (left from an earlier run). */
    public static synchronized Purchase addPurchase(String productId, ProductType type, PurchaseState state,
                                                    String orderId, String developerPayload) {
        int n = ++counter;
        // The ids come from a local counter, where RuStore's come from its servers.
        Purchase p = new Purchase("pur-" + n, productId, type, state, orderId, "inv-" + n,
                type == ProductType.SUBSCRIPTION ? "sub-" + n : null, developerPayload);
        records.add(p);
        return p;
    }

    /** Copy of the purchase records. */
    public static synchronized List<Purchase> purchases() {
        return new ArrayList<>(records);
    }

    /** No products, no records, not paid. */
    public static synchronized void reset() {
        catalog.clear();
        records.clear();
        payNext = false;
    }

    // ---- used by the use cases (usecase/), not by tests ----

    public static synchronized List<Product> products(List<String> ids) {
        List<Product> out = new ArrayList<>();
        for (String id : ids) {
            Product p = catalog.get(id);
            if (p != null) {
                out.add(p);
            }
        }
        return out;
    }

    /** null for a product not in the catalog. */
    public static synchronized PaymentResult purchase(String productId, String orderId, String payload) {
        Product product = catalog.get(productId);
        if (product == null) {
            return null;
        }
        // No payment sheet opens: unless payNext was called, the purchase ends as cancelled, where
        // RuStore lets the user pay.
        if (!payNext) {
            return new PaymentResult.Cancelled();
        }
        payNext = false;
        Purchase p = addPurchase(productId, product.getProductType(), PurchaseState.PAID, orderId, payload);
        return new PaymentResult.Success(orderId, p.getPurchaseId(), productId, p.getInvoiceId(),
                p.getSubscriptionToken());
    }

    /** PAID -> CONFIRMED; false when there is no PAID record with that id. */
    public static synchronized boolean confirm(String purchaseId) {
        int i = find(purchaseId);
        if (i < 0 || records.get(i).getPurchaseState() != PurchaseState.PAID) {
            return false;
        }
        Purchase p = records.get(i);
        records.set(i, new Purchase(p.getPurchaseId(), p.getProductId(), p.getProductType(), PurchaseState.CONFIRMED,
                p.getOrderId(), p.getInvoiceId(), p.getSubscriptionToken(), p.getDeveloperPayload()));
        return true;
    }

    /** Removes a record that is not CONFIRMED; false otherwise. */
    public static synchronized boolean delete(String purchaseId) {
        int i = find(purchaseId);
        if (i < 0 || records.get(i).getPurchaseState() == PurchaseState.CONFIRMED) {
            return false;
        }
        records.remove(i);
        return true;
    }

    private static int find(String purchaseId) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getPurchaseId().equals(purchaseId)) {
                return i;
            }
        }
        return -1;
    }
}
