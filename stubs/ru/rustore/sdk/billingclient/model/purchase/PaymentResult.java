// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.billingclient.model.purchase;

public abstract class PaymentResult {
    private PaymentResult() {
    }

    public static final class Success extends PaymentResult {
        private final String orderId;
        private final String purchaseId;
        private final String productId;
        private final String invoiceId;
        private final String subscriptionToken;

        public Success(String orderId, String purchaseId, String productId, String invoiceId, String subscriptionToken) {
            this.orderId = orderId;
            this.purchaseId = purchaseId;
            this.productId = productId;
            this.invoiceId = invoiceId;
            this.subscriptionToken = subscriptionToken;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        public String getProductId() {
            return productId;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public String getSubscriptionToken() {
            return subscriptionToken;
        }
    }

    public static final class Failure extends PaymentResult {
        private final String purchaseId;

        public Failure(String purchaseId) {
            this.purchaseId = purchaseId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }
    }

    public static final class Cancelled extends PaymentResult {
        public Cancelled() {
        }
    }
}
