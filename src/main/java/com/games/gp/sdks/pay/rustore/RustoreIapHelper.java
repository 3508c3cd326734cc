/*
 * Wraps a RuStore billing client for one activity. dealInit builds the client from the "RustoreId"
 * manifest metadata and a deeplink made from the app id. It then starts two independent
 * asynchronous queries: one caches product details for every configured normal and monthly
 * product, and the other loads existing purchases, deletes unfinished ones and hands back the paid
 * ones. startPayment, consume and delete all go through billingClient, so dealInit must run before
 * any of them. getSkuDetail only sees what the product query has cached so far.
 */
package com.games.gp.sdks.pay.rustore;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.pay.PaymentConfig;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;
import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;
import ru.rustore.sdk.core.tasks.OnCompleteListener;

public class RustoreIapHelper {

    /**
     * Source of the manifest metadata, the app id and the Application used to create the billing
     * client.
     */
    private Activity mActivity;

    public RustoreIapHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Null until dealInit runs; every later call dereferences it without a check.
     */
    private RuStoreBillingClient billingClient;

    /**
     * Keyed by product id and filled only by a successful product query, so a repeated id
     * overwrites the earlier entry.
     */
    private HashMap<String, Product> skuDetailsMap = new HashMap<>();

    public void dealInit(final Action2<Boolean, List<Purchase>> callback) {
        String token = Utils.getMetaData(mActivity,"RustoreId");
        Logger.i("Utils.getMetaData(mActivity,RustoreId) = " +token);

        billingClient = RuStoreBillingClientFactory.INSTANCE.create(
                mActivity.getApplication(),
                token,
                "ltgame://game.com/"+ Utils.getAppId(mActivity));

        // Normal products are queried first and monthly products after them in one request; either
        // config array may be empty.
        List<String> productIds = new ArrayList<>();
        String[] normalProducts = PaymentConfig.getAllNormalProducts();
        for (String s : normalProducts) {
            productIds.add(s);
        }
        String[] subscriptionProducts = PaymentConfig.getAllMonthProducts();
        for (String s : subscriptionProducts) {
            productIds.add(s);
        }
        Logger.i("getProducts product ids: " + Arrays.deepToString(productIds.toArray()));
        // Asynchronous: the purchase query below and the init callback do not wait for this, so
        // getSkuDetail can return null for a while after dealInit.
        billingClient.getProducts()
                .getProducts(productIds)
                .addOnCompleteListener(new OnCompleteListener<List<Product>>() {
                    @Override
                    public void onSuccess(List<Product> result) {
                        Logger.i("getProducts onSuccess");
                        for (Product p : result) {
                            Logger.i("getProducts " + p.getProductId() + " => " + p.getCurrency() + ", " + p.getPrice());
                            skuDetailsMap.put(p.getProductId(), p);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // On failure the cache stays empty, so getChargeDetailImmediate in
                        // RustorePay falls back to its asset file.
                        Logger.i("getProducts onFailure: " + throwable.getMessage());
                        throwable.printStackTrace();
                    }
                });

        Logger.i("getPurchases");
        billingClient.getPurchases().getPurchases()
                .addOnCompleteListener(new OnCompleteListener<List<Purchase>>() {
                    @Override
                    public void onSuccess(List<Purchase> result) {
                        Logger.i("getPurchases onSuccess");
                        List<Purchase> validPurchases = new ArrayList<>();
                        for (Purchase p : result) {
                            // Purchases without a product id are neither returned nor deleted.
                            if (TextUtils.isEmpty(p.getProductId())) continue;
                            Logger.i("getPurchases " + p.getProductId() + " => " + p.getPurchaseState());
                            // The deletion is fired without waiting for its result, and the
                            // purchase is left out of the returned list.
                            if (p.getPurchaseState() == PurchaseState.CREATED || p.getPurchaseState() == PurchaseState.INVOICE_CREATED) {
                                // 清除创建但未完成的支付
                                billingClient.getPurchases().deletePurchase(p.getPurchaseId());
                                continue;
                            }

                            // Only PAID purchases are kept, and any other state is silently
                            // dropped.
                            if (p.getPurchaseState() == PurchaseState.PAID) {
                                validPurchases.add(p);
                            }
                        }
                        // Runs once per query, with a list that may be empty when nothing is paid.
                        if (callback != null) {
                            callback.onResult(true, validPurchases);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Logger.i("getPurchases onFailure: " + throwable.getMessage());
                        throwable.printStackTrace();
                        if (callback != null) {
                            // Failure still reports true but passes a null list, which RustorePay
                            // treats as nothing to restore.
                            callback.onResult(true, null);
                        }
                    }
                });
    }

    /**
     * The callback gets the Success result and a success message, or null and a failure message;
     * it is called without a null check, so a callback must be passed.
     */
    public void startPayment(String orderId, String productId, String info, final Action2<PaymentResult.Success, String> callback) {
        Logger.i("rustore startPayment 1111");
        Logger.i("rustore startPayment 1111" + productId);
        PurchasesUseCase purchases = billingClient.getPurchases();

        // An empty order id is replaced by a random UUID so the purchase request always carries
        // one.
        if (TextUtils.isEmpty(orderId)) {
            orderId = UUID.randomUUID().toString();
        }
        Logger.i("rustore startPayment uuid=" + orderId);
        // Quantity is fixed at 1, and info is sent as the developer payload, which RustorePay's
        // getSessionFromPurchase later parses back into an OrderSessionInfo.
        purchases
                .purchaseProduct(productId, orderId, Integer.valueOf(1), info)
                .addOnCompleteListener(new OnCompleteListener<PaymentResult>() {
                    @Override
                    public void onSuccess(final PaymentResult result) {
                        Logger.i("rustore startPayment onSuccess");
                        // Any result other than Success counts as failure; a Failure is also
                        // deleted, with no callback, so the store does not keep the half-finished
                        // purchase.
                        if (result instanceof PaymentResult.Success) {
                            callback.onResult((PaymentResult.Success) result, "支付成功");
                        } else {
                            if (result instanceof PaymentResult.Failure) {
                                delete((PaymentResult.Failure) result, null);
                            }
                            Logger.i("rustore startPayment 111 faild ");
                            callback.onResult(null, "支付失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Logger.i("rustore startPayment onFailure");
                        callback.onResult(null, "支付失败");
                    }
                });
    }


    /**
     * Returns null both for unknown ids and before the product query has succeeded.
     */
    protected Product getSkuDetail(String productId) {
        if (skuDetailsMap.containsKey(productId))
            return skuDetailsMap.get(productId);
        return null;
    }

    /**
     * Confirms the purchase by its id and reports true or false; the callback must be non-null.
     */
    public void consume(PaymentResult.Success result, Action<Boolean> callback) {
        //消耗勾选处理
        billingClient.getPurchases().confirmPurchase(result.getPurchaseId())
                .addOnCompleteListener(new OnCompleteListener<Unit>() {
                    @Override
                    public void onSuccess(Unit unit) {
                        callback.onResult(true);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callback.onResult(false);
                    }
                });
    }

    /**
     * When the purchase is null or has no id, this returns at once and the callback is never
     * invoked.
     */
    public void delete(PaymentResult.Failure purchase, final Action<Boolean> callback) {
        if(purchase == null){
            return;
        }
        if (TextUtils.isEmpty(purchase.getPurchaseId())) {
            return;
        }
        billingClient.getPurchases().deletePurchase(purchase.getPurchaseId())
                .addOnCompleteListener(new OnCompleteListener<Unit>() {
                    @Override
                    public void onSuccess(Unit unit) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }
}
