/*
 * Asks the back end for an order id on the calling thread and reports once through the callback. A
 * success gives true with the id; a failure gives false with the server message or the exception
 * text.
 */
package com.games.gp.sdks.pay;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

/**
 * Creates the back-end order of a purchase (forceOrder), on the calling thread.
 */
class OrderUtils {
    private static final String URL_CREATE_ORDER = "https://api.gamesvc.example/pay/createOrder";

    static void requestOrder(BuyInfo info, String platform, Action2<Boolean, String> callback) {
        String msg = "";
        String orderId = "";
        try {
            JSONObject json = new JSONObject();
            json.put("product_id", info.chargeId);
            json.put("name", info.chargeName);
            json.put("price", info.chargePrice);
            json.put("cid", info.chargeIndex);
            json.put("is_monthly", info.isMonth ? "1" : "0");
            json.put("platform", platform);
            // A null game user throws here, and the call ends in the catch without any post.
            json.put("uid", GlobalHelper.getGameUser().getUserId());
            json.put("app_id", Utils.getAppId(GlobalHelper.getmCurrentActivity()));
            if (!TextUtils.isEmpty(info.ext)) {
                json.put("payload", info.ext);
            }
            String reply = GPHttp.postString(URL_CREATE_ORDER, "", json);
            Logger.i("requestOrder reply: " + reply);
            if (!TextUtils.isEmpty(reply)) {
                JSONObject ret = new JSONObject(reply);
                msg = ret.optString("msg", "");
                JSONObject data = ret.optJSONObject("data");
                // Success needs status 1 and a data object, and a missing status counts as 0. For
                // example, {"status":1,"data":{"order_id":"A1"}} yields A1, while
                // {"status":0,"msg":"sold out"} fails with that msg.
                if (ret.optInt("status", 0) == 1 && data != null) {
                    orderId = data.optString("order_id", "");
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            // An exception message replaces any server msg; a null message leaves msg as it was,
            // possibly "".
            if (e.getMessage() != null) {
                msg = e.getMessage();
            }
        }
        // An empty order_id counts as failure even with status 1. The callback runs outside the
        // try, so exceptions it throws reach the caller.
        if (!TextUtils.isEmpty(orderId)) {
            callback.onResult(true, orderId);
        } else {
            callback.onResult(false, msg);
        }
    }
}
