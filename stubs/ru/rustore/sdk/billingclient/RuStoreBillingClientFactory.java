// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.billingclient;

import android.content.Context;

public final class RuStoreBillingClientFactory {
    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    private RuStoreBillingClientFactory() {
    }

    public RuStoreBillingClient create(Context app, String consoleAppId, String deeplinkScheme) {
        return new RuStoreBillingClient();
    }
}
