/*
 * Base class for a store-specific payment backend, parameterised by the store's purchase type T.
 * Public entry points move work onto the UI thread, or onto the worker pool for
 * CheckMulMonthValidate, and delegate to abstract methods each store implements. InitPay recovers
 * purchases that dealInit reports. Each one is verified with PayChecker as a missed order,
 * consumed, announced to the Unity layer, and removed from the saved order records.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PayBase<T> {

    protected abstract void dealInit(Activity activity, Action<Map<String, T>> callback);

    protected abstract void dealBuy(boolean singleOrSub, BuyInfo info, OrderSessionInfo session, PayCallback<T> callback);

    protected abstract void doCheckMulMonthValidate(List<BuyInfo> payInfoList, Action<String> call);

    protected abstract void dealConsume(T purchase, Action<Boolean> callback);

    protected abstract JSONObject getPayCheckDatas(String productId, T product);

    protected abstract OrderSessionInfo getSessionFromPurchase(T product);

    protected abstract void doUpgradeMonthCharge(BuyInfo from, BuyInfo to, PayCallback<T> callback);

    protected abstract String getPlatForm();

    public void InitPay(Activity activity) {
        GlobalHelper.runOnUIThread(() -> {
            // dealInit reports purchases keyed by product id; a null or empty map ends recovery
            // with nothing sent.
            dealInit(activity, map -> {
                if (map == null || map.size() == 0) {
                    return;
                }
                // Read once before the loop, so the whole batch follows one rule. When true, a
                // purchase is consumed only after the server confirms it; when false, it is
                // consumed whatever the check returns.
                boolean forcePayCheck = DataCenter.forcePayCheck();


                for (String productId : map.keySet()) {
                    T purchase = map.get(productId);
                    // The payload starts from the store's check data and is marked as a recovered,
                    // non-monthly order. If a put fails, the check is still sent with whatever was
                    // added.
                    JSONObject data = getPayCheckDatas(productId, purchase);
                    try {
                        OrderSessionInfo session = getSessionFromPurchase(purchase);
                        if (session != null) {
                            data.put("lt_order_id", session.orderId);
                            data.put("lt_developerPayload", session.developerPayload);
                        }
                        data.put("product_id", productId);
                        data.put("month_status", "0");
                        data.put("is_monthly", "0");
                        data.put("miss_order", "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The server call runs on a pool thread, while Consume hops back to the UI
                    // thread before calling dealConsume.
                    ThreadPool.getThreadPool().execute(() -> PayChecker.doCheck(data, getPlatForm(), (status, msg) -> {
                        PayLogManager.endCheck(status, msg);
                        if (forcePayCheck) {
                            if (status) {
                                Consume(purchase, (consumeSuccess) -> {
                                    if (consumeSuccess) {
                                        // App id 100100 receives a JSON object such as
                                        // {"<productId>":1}, and every other app receives the bare
                                        // product id. The lt_order_ record is deleted only after
                                        // consumption succeeds.
                                        if (Utils.getAppId(GlobalHelper.getmCurrentActivity()) == 100100){
                                            JSONObject os =  new JSONObject();
                                            try {
                                                os.put(productId, 1);
                                            } catch (Exception v) {
                                            }
                                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", os.toString());
                                        }else {
                                            UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", productId);
                                        }
                                        GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "lt_order_" + productId);
                                    }
                                });
                            }
                        } else {
                            Consume(purchase, (consumeSuccess) -> {
                                if (consumeSuccess) {
                                    if (Utils.getAppId(GlobalHelper.getmCurrentActivity()) == 100100){
                                        JSONObject os =  new JSONObject();
                                        try {
                                            os.put(productId, 1);
                                        } catch (Exception v) {
                                        }
                                        UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", os.toString());
                                    }else {
                                        UnityHelper.UnitySendMessage("SDKLinkUI", "GMGMissionOrders", productId);
                                    }
                                    GPSharePreSaver.del(GlobalHelper.getmCurrentActivity(), "lt_order_" + productId);
                                }
                            });
                        }
                        if (status) {
                            JSONObject eventParams = null;

                            try {
                                // Copies data through its string form, so adding result and
                                // server_msg for the event leaves the check payload unchanged.
                                eventParams = new JSONObject(data.toString());

                                eventParams.put("result", status);
                                if (!TextUtils.isEmpty(msg)) {
                                    eventParams.put("server_msg", msg);
                                }
                            } catch (Exception e) {
                            }

                            AppLog.reportSDKEvents("_MissOrderCheck", eventParams.toString());
                        }
                    }));

                }
            });
        });

    }

    public void Buy(boolean singleOrSub, BuyInfo info, OrderSessionInfo session, PayCallback<T> callback) {
        GlobalHelper.runOnUIThread(() -> {
            dealBuy(singleOrSub, info, session, callback);
        });
    }

    public void Consume(T purchase, Action<Boolean> callback) {
        GlobalHelper.runOnUIThread(() -> {
            dealConsume(purchase, callback);
        });
    }

    /**
     * Unlike the other wrappers, this runs on the shared worker pool rather than the UI thread.
     */
    public void CheckMulMonthValidate(List<BuyInfo> payInfoList, Action<String> call) {
        ThreadPool.getThreadPool().execute(() -> doCheckMulMonthValidate(payInfoList, call));
    }

    /**
     * Final, so subclasses change behaviour only through doGetChargesDetailLogic, which runs on
     * the UI thread.
     */
    public final void doGetChargesDetail(List<BuyInfo> payInfoList, Action<String> call) {
        Logger.e("doGetChargesDetail");
        GlobalHelper.runOnUIThread(() -> {
            doGetChargesDetailLogic(payInfoList, call);
        });
    }

    public void upgradeMonthCharge(BuyInfo from, BuyInfo to, PayCallback<T> callback) {
        GlobalHelper.runOnUIThread(() -> {
            doUpgradeMonthCharge(from, to, callback);
        });
    }

    /**
     * By default, passes null to call when a callback is given.
     */
    public void doGetChargesDetailLogic(List<BuyInfo> payInfoList, Action<String> call) {
        if (call != null) call.onResult(null);
    }

    /**
     * By default, returns null for every type and product id.
     */
    public JSONObject getChargeDetailImmediate(int type, String productId) {

        return null;
    }

}
