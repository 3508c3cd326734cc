/*
 * Builds one ad item from a JSON string. Every field starts with a default, so a missing key or
 * unparseable text still gives a usable item.
 */
package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;

import org.json.JSONObject;

/**
 * One ad item from the game, e.g.
 * {"plat":"target","type":"video","appId":"demo","appUnit":"1001","revert":"r1"}.
 */
public class BiddingItem {
    public ChannelType plat = ChannelType.Null;
    public PushType type = PushType.Null;
    public String appId = "";
    public String appKey = "";
    public String appUnit = "";
    /** Echoed in every event sent to Unity for this item. */
    public String revert = "";
    public boolean bottom;
    /** ARGB; -1 means none. */
    public int bgColor = -1;

    /**
     * Never null; bad JSON gives an item with the defaults.
     */
    public static BiddingItem parse(String json) {
        BiddingItem item = new BiddingItem();
        try {
            JSONObject o = new JSONObject(json);
            // optString gives "" for a missing key, and "" maps to ChannelType.Null.
            item.plat = ChannelType.paresType(o.optString("plat"));
            item.type = PushType.ParesType(o.optString("type"));
            item.appId = o.optString("appId");
            item.appKey = o.optString("appKey");
            item.appUnit = o.optString("appUnit");
            item.revert = o.optString("revert");
            item.bottom = o.optBoolean("bottom");
            // A missing bgColor keeps -1, the no-colour marker.
            item.bgColor = o.optInt("bgColor", -1);
        } catch (Exception e) {
            // If parsing fails partway, the fields already read keep their values, the rest keep
            // their defaults, and the item is still returned.
            e.printStackTrace();
        }
        return item;
    }
}
