/*
 * Plugs RuStore billing into the PayBase flow for the "rustore" platform. On init, paid purchases
 * returned by the helper are split by type: subscriptions go into the static purchaseMap, and
 * consumables become RustorePurchase orders passed to missionOrdersCallback so they can be
 * resumed. Buying wraps the helper's Success result in a RustorePurchase, consuming confirms only
 * consumables, and the subscription check reports which requested products have an entry in
 * purchaseMap. Product details come from the helper's cache when present, otherwise from the
 * bundled chargeRustoreConfig.txt asset.
 */
package com.games.gp.sdks.pay.rustore;

import android.app.Activity;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.pay.BuyInfo;
import com.games.gp.sdks.pay.OrderSessionInfo;
import com.games.gp.sdks.pay.PayBase;
import com.games.gp.sdks.pay.PayCallback;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ru.rustore.sdk.billingclient.model.product.Product;
import ru.rustore.sdk.billingclient.model.product.ProductType;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;

public class RustorePay extends PayBase<RustorePurchase> {

    /**
     * Created in dealInit; dealBuy, doUpgradeMonthCharge and doCheckMulMonthValidate report
     * failure while it is still null.
     */
    private RustoreIapHelper mHelp;

    /**
     * Static, so it is shared by every instance; it is keyed by product id and only ever added to,
     * so a later purchase of the same id replaces the earlier one.
     */
    private static final HashMap<String, Purchase> purchaseMap = new HashMap<>();

    @Override
    protected void dealInit(Activity activity, Action<Map<String, RustorePurchase>> missionOrdersCallback) {
        Logger.i("rustore doInit");
        mHelp = new RustoreIapHelper(activity);
        try {
            mHelp.dealInit(new Action2<Boolean, List<Purchase>>() {
                @Override
                public void onResult(Boolean success, List<Purchase> purchases) {
                    // A null list (query failure) or an empty one means missionOrdersCallback is
                    // not called at all.
                    if (purchases != null && purchases.size() > 0) {
                        Map<String, RustorePurchase> missionOrders = new HashMap<>();
                        for (Purchase purchase : purchases) {
                            // Product types other than subscription and consumable are ignored.
                            if (purchase.getProductType() == ProductType.SUBSCRIPTION) {
                                purchaseMap.put(purchase.getProductId(), purchase);
                            } else if (purchase.getProductType() == ProductType.CONSUMABLE) {
                                RustorePurchase mOrder = new RustorePurchase();
                                mOrder.productId=purchase.getProductId();
                                mOrder.purchase=purchase;
                                // Builds a Success from the stored purchase so that dealConsume
                                // and getPayCheckDatas can handle a restored order the same way as
                                // a fresh payment.
                                mOrder.payResult = new PaymentResult.Success(purchase.getOrderId(), purchase.getPurchaseId(),
                                        purchase.getProductId(), purchase.getInvoiceId(), purchase.getSubscriptionToken());
                                // Keyed by product id, so with two pending purchases of the same
                                // product only the last one survives.
                                missionOrders.put(purchase.getProductId(), mOrder);
                            }
                        }
                        missionOrdersCallback.onResult(missionOrders);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void dealBuy(boolean isSub, final BuyInfo buyChargeInfo, OrderSessionInfo orderInfo, final PayCallback<RustorePurchase> callback) {
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(buyChargeInfo.chargeId, "初始化失败");
            }
            return;
        }
        Logger.i(buyChargeInfo.chargeId);
        // orderInfo.join() becomes the developer payload, and an empty orderInfo.orderId is
        // replaced by a UUID inside the helper.
        mHelp.startPayment(orderInfo.orderId, buyChargeInfo.chargeId, orderInfo.join(), new Action2<PaymentResult.Success, String>() {
            @Override
            public void onResult(PaymentResult.Success result, String extraMsg) {
                Logger.i("rustore doInit");
                if (result != null) {
                    RustorePurchase rustorePurchase = new RustorePurchase();
                    rustorePurchase.productId = result.getProductId();
                    rustorePurchase.payResult = result;
                    // For a fresh purchase the purchase field stays null, so
                    // getSessionFromPurchase returns an empty session for it.
                    callback.OnSuccess(result.getOrderId(), rustorePurchase);
                } else {
                    callback.OnFail(buyChargeInfo.chargeId, extraMsg);
                }
            }
        });
    }

    @Override
    protected void doUpgradeMonthCharge(BuyInfo oldBuyChargeInfo, BuyInfo newBuyChargeInfo, PayCallback callback) {
        if (mHelp == null) {
            if (callback != null) {
                callback.OnFail(newBuyChargeInfo.chargeId, "初始化失败");
            }
            return;
        }
    }


    @Override
    protected void doCheckMulMonthValidate(List<BuyInfo> products, Action<String> callback) {
        if (mHelp == null) {
            Logger.i("计费模块初始化失败");
            callback.onResult("");
            return;
        }

        // Collects the chargeIndex of each requested product that has a subscription recorded
        // during init.
        List<Integer> validList = new ArrayList<>();
        try {
            for (int i = 0; i < products.size(); i++) {
                BuyInfo product = products.get(i);
                if (product == null) {
                    continue;
                }
                Purchase purchase = null;
                // A product counts as valid only if dealInit stored a PAID subscription purchase
                // under that chargeId.
                if (purchaseMap.containsKey(product.chargeId))
                    purchase = purchaseMap.get(product.chargeId);
                if (purchase != null) {
                    Logger.i(purchase.toString());
                    validList.add(product.chargeIndex);
                }

            }
        } catch (Exception e) {
            callback.onResult("");
            e.printStackTrace();
        } finally {
            // Joins the indices with "|", e.g. indices 2 and 5 give "2|5", and no matches give "".
            StringBuilder returnStr = new StringBuilder();
            for (int i = 0; i < validList.size(); i++) {
                if (i == validList.size() - 1)
                    returnStr.append(validList.get(i));
                else
                    returnStr.append(validList.get(i)).append("|");
            }
            callback.onResult(returnStr.toString());
        }
    }


    @Override
    protected void dealConsume(RustorePurchase purchase, Action<Boolean> callback) {
        // Nothing to confirm without a payment result, so this reports false.
        if (purchase == null || purchase.payResult == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        Product product = mHelp.getSkuDetail(purchase.payResult.getProductId());
        // A cached non-consumable product is reported as consumed without confirming it, while a
        // product missing from the cache still goes through confirmation.
        if (product != null && product.getProductType() != ProductType.CONSUMABLE) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        mHelp.consume(purchase.payResult, callback);
    }


    @Override
    protected JSONObject getPayCheckDatas(String orderId, RustorePurchase purchase) {
        JSONObject jsonData = new JSONObject();
        try {
            // A null purchase or payResult throws here, and the message is recorded under
            // "check_err" next to any fields already added.
            PaymentResult.Success payResult = purchase.payResult;
            jsonData.put("app_id", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
            jsonData.put("purchaseId", payResult.getPurchaseId());
            jsonData.put("invoiceId", payResult.getInvoiceId());
            jsonData.put("platOid", payResult.getOrderId());
            jsonData.put("purchaseToken", payResult.getSubscriptionToken());
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                jsonData.put("check_err", ex.getMessage());
            } catch (Exception ignored) {
            }
        }
        return jsonData;
    }

    @Override
    protected OrderSessionInfo getSessionFromPurchase(RustorePurchase purchase) {
        OrderSessionInfo orderSessionInfo = new OrderSessionInfo();
        // Only orders restored in dealInit carry a Purchase, so only they yield a parsed session.
        if (purchase.purchase != null && purchase.purchase.getDeveloperPayload() != null)
            orderSessionInfo.parseFromString(purchase.purchase.getDeveloperPayload());
        return orderSessionInfo;
    }

    @Override
    public void doGetChargesDetailLogic(List<BuyInfo> buyChargeInfoList, Action<String> callBack) {
        JSONObject detailObj = new JSONObject();
        for (int i = 0; i < buyChargeInfoList.size(); ++i) {
            BuyInfo mCharge = buyChargeInfoList.get(i);
            // A null detail passed to put removes the key, so products with no detail are left out
            // of the result.
            JSONObject sku_info = getChargeDetailImmediate(mCharge.chargeIndex, mCharge.chargeId);
            try {
                detailObj.put(mCharge.chargeId, sku_info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callBack.onResult(detailObj.toString());
    }

    @Override
    public JSONObject getChargeDetailImmediate(int gIndex, String chargeId) {
        Logger.i("getChargeDetailImmediate: " + chargeId);
        // The helper cache is tried first, then the asset file.
        Product product = mHelp.getSkuDetail(chargeId);
        if (product != null) {
            Logger.i("getChargeDetail from help: " + chargeId);
            return convertProductDetailToJson(gIndex, product);
        }
        String chargeInfo = FileUtil.readAssets(GlobalHelper.getmCurrentActivity(), "chargeRustoreConfig.txt");
        JSONObject chargeObj = null;
        try {
            // The asset is one JSON object keyed by chargeId; any read or parse failure, or a
            // missing key, leads to returning null.
            JSONObject json = new JSONObject(chargeInfo);
            chargeObj = json.getJSONObject(chargeId);
            Logger.i("getChargeDetailImmediate: RUSTORE 11 " + chargeObj.toString());
        } catch (Exception e) {
        }

        return chargeObj;
    }

    private JSONObject convertProductDetailToJson(int cIndex, Product product) {
        JSONObject json = new JSONObject();
        try {
            json.put("cIndex", cIndex);
            json.put("productId", product.getProductId());
            // The price's int value is multiplied by 10000, e.g. a price of 99 becomes 990000.
            json.put("price_amount_micros", product.getPrice().intValue() * 10000L);
            json.put("price_currency_code", product.getCurrency());
            json.put("price", product.getPrice());
            // Written as 0 for every product.
            json.put("is_sub", 0);
            json.put("title", product.getTitle());
            json.put("description", product.getDescription());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected String getPlatForm() {
        // Platform tag reported to PayBase.
        return "rustore";
    }
}
