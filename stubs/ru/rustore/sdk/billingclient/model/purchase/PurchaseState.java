// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; the store's state is BillingStandIn
// (not paid unless a caller sets the next outcome).
package ru.rustore.sdk.billingclient.model.purchase;

public enum PurchaseState {
    CREATED, INVOICE_CREATED, PAID, CONFIRMED
}
