/*
 * Wraps one server JSON object for an activity-centre entry; getImageUrl returns its image_url, or
 * an empty string when the key is absent.
 */
package com.games.gp.sdks.ui.activity;

import org.json.JSONObject;

/** One activity-centre entry from the server. */
public class ActivityCenter {

    private final JSONObject data;

    public ActivityCenter(JSONObject data) {
        this.data = data;
    }

    public String getImageUrl() {
        return data.optString("image_url", "");
    }
}
