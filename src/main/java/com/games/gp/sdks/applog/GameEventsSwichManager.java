/*
 * Holds per-event on/off switches from the server and answers whether an event may be reported.
 */
package com.games.gp.sdks.applog;

import com.games.gp.sdks.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-event switches from the server's packs list: {"name":..,"open":0|1}. Events not listed are
 * on.
 */
public class GameEventsSwichManager {

    private static volatile Map<String, Boolean> switches = new HashMap<>();

    public static void setEventSwitchs(JSONArray arr) {
        // A fresh map is filled and then swapped in through the volatile field, so isOpen never
        // sees a half-built map; a null array turns every event on.
        Map<String, Boolean> next = new HashMap<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item != null && item.has("name")) {
                // A missing open counts as 1, any nonzero value means on and 0 means off; a
                // repeated name keeps its last entry.
                next.put(item.optString("name"), item.optInt("open", 1) != 0);
            }
        }
        Logger.d("event switches: " + next);
        switches = next;
    }

    public static boolean isOpen(String name) {
        Boolean open = switches.get(name);
        return open == null || open;
    }
}
