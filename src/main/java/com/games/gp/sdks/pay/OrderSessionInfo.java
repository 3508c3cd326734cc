/*
 * Packs an order id, payload and uid into a JSON string, and reads them back from one.
 */
package com.games.gp.sdks.pay;

import org.json.JSONObject;

/**
 * The back-end order of one purchase; join() is the developer payload given to the store and
 * parseFromString reads it back from a restored purchase.
 */
public class OrderSessionInfo {
    public String orderId;
    public String developerPayload;
    public String uid;

    /**
     * Keys are order_id, payload and uid; for example, orderId A1 with the other fields null gives
     * {"order_id":"A1"}.
     */
    public String join() {
        JSONObject json = new JSONObject();
        try {
            // org.json leaves out a key whose value is null.
            json.put("order_id", orderId);
            json.put("payload", developerPayload);
            json.put("uid", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void parseFromString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            // Only keys that are present overwrite, so a text without uid leaves the current uid
            // unchanged.
            if (json.has("order_id")) {
                orderId = json.optString("order_id");
            }
            if (json.has("payload")) {
                developerPayload = json.optString("payload");
            }
            if (json.has("uid")) {
                uid = json.optString("uid");
            }
        } catch (Exception e) {
            // Not JSON: nothing changes.
        }
    }
}
