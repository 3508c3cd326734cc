/*
 * Keeps a registry of GEvents listeners keyed by event name and calls them when an event of that
 * name is dispatched. Every method is synchronized on the class, so registration, removal and
 * dispatch never interleave, and each onEvent runs while that lock is held. Listeners are matched
 * by reference. Registering returns an id, and passing that id back to removeEvents removes the
 * listener without the listener object itself.
 */
package com.games.gp.sdks.events;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * GEvent 事件转发器
 */
public class GEventsDispatcher {
    /**
     * Starts at 1 and is incremented before each use, so ids start at 2 and stay apart from the -1
     * that a duplicate registration returns.
     */
    private static AtomicInteger IDCreator = new AtomicInteger(1);
    private static HashMap<String, ArrayList<GEventWrapper>> eventMaps = new HashMap<String, ArrayList<GEventWrapper>>();

    // 注册事件
    public static synchronized int registerEvents(String eventName, GEvents aEvent) {
        // A new name gets an empty list. An existing name's list is scanned first, so the same
        // listener object cannot be added twice under one name; it may still be registered under
        // other names.
        if (!eventMaps.containsKey(eventName)) {
            eventMaps.put(eventName, new ArrayList<GEventWrapper>());
        } else {
            ArrayList<GEventWrapper> lEvents = eventMaps.get(eventName);
            for (int i = 0; i < lEvents.size(); i++) {
                if (lEvents.get(i).mEvent == aEvent) {
                    Log.w("GEVENT", "已经添加过该事件了");
                    return -1;
                }
            }
        }
        int eventId = GEventsDispatcher.IDCreator.addAndGet(1);
        eventMaps.get(eventName).add(new GEventWrapper(eventId, aEvent));
        return eventId;
    }

    // 删除事件
    public static synchronized boolean removeEvents(String eventName, GEvents aEvent) {
        if (!eventMaps.containsKey(eventName)) {
            return false;
        }
        boolean aResult = false;
        ArrayList<GEventWrapper> lEvents = eventMaps.get(eventName);
        for (int i = 0; i < lEvents.size(); i++) {
            if (lEvents.get(i).mEvent == aEvent) {
                // Only the first match is removed, which suffices because registration rejects
                // duplicates.
                lEvents.remove(i);
                aResult = true;
                break;
            }
        }
        // Dropping the emptied list keeps the name as a key only while it has listeners, which the
        // containsKey checks rely on.
        if (lEvents.size() == 0) {
            eventMaps.remove(eventName);
        }
        return aResult;
    }

    public static synchronized boolean removeEvents(String eventName, int eventId) {
        if (!eventMaps.containsKey(eventName)) {
            return false;
        }
        boolean aResult = false;
        ArrayList<GEventWrapper> lEvents = eventMaps.get(eventName);
        for (int i = 0; i < lEvents.size(); i++) {
            if (lEvents.get(i).eventId == eventId) {
                lEvents.remove(i);
                aResult = true;
                break;
            }
        }
        if (lEvents.size() == 0) {
            eventMaps.remove(eventName);
        }
        return aResult;
    }

    // 派发事件，只派发注册在上面的GEvent事件
    public static synchronized void dispatherEvent(String eventName, JSONObject aParams) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (!eventMaps.containsKey(eventName)) {
            return;
        }
        ArrayList<GEventWrapper> lEvents = eventMaps.get(eventName);
        if (lEvents == null || lEvents.size() == 0) return;
        // A copy, so a listener that unregisters itself in onEvent doesn't make the loop skip the next.
        lEvents = new ArrayList<GEventWrapper>(lEvents);
        for (int i = 0; i < lEvents.size(); i++) {
            lEvents.get(i).mEvent.onEvent(eventName, aParams);
        }
    }
}
