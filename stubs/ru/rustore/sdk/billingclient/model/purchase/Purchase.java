// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.billingclient.model.purchase;

import ru.rustore.sdk.billingclient.model.product.ProductType;

public final class Purchase {
    private final String purchaseId;
    private final String productId;
    private final ProductType productType;
    private PurchaseState purchaseState;
    private final String orderId;
    private final String invoiceId;
    private final String subscriptionToken;
    private final String developerPayload;

    public Purchase(String purchaseId, String productId, ProductType productType, PurchaseState purchaseState,
                    String orderId, String invoiceId, String subscriptionToken, String developerPayload) {
        this.purchaseId = purchaseId;
        this.productId = productId;
        this.productType = productType;
        this.purchaseState = purchaseState;
        this.orderId = orderId;
        this.invoiceId = invoiceId;
        this.subscriptionToken = subscriptionToken;
        this.developerPayload = developerPayload;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getSubscriptionToken() {
        return subscriptionToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(purchaseId=" + purchaseId + ", productId=" + productId + ", productType=" + productType
                + ", purchaseState=" + purchaseState + ", orderId=" + orderId + ", invoiceId=" + invoiceId
                + ", subscriptionToken=" + subscriptionToken + ", developerPayload=" + developerPayload + ")";
    }
}
