/*
 * Callback that receives an event name together with its JSON parameters.
 */
package com.games.gp.sdks.events;

import org.json.JSONObject;

public interface GEvents {
    void onEvent(String eventName, JSONObject params);
}
