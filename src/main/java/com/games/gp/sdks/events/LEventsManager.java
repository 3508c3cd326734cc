/*
 * Keeps listeners in a CopyOnWriteArrayList and forwards each activity result to every entry, in
 * the order they were registered.
 */
package com.games.gp.sdks.events;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the game activity's onActivityResult to every registered listener. A listener may remove
 * itself while it is called.
 */
public class LEventsManager {
    private static final CopyOnWriteArrayList<OnActivityResultListener> mListeners =
            new CopyOnWriteArrayList<OnActivityResultListener>();

    public static void addOnActivityResultListener(OnActivityResultListener l) {
        if (l != null) {
            // addIfAbsent skips a listener that is already present, so it is never called twice
            // for one result.
            mListeners.addIfAbsent(l);
        }
    }

    public static void rmOnActivityResultListener(OnActivityResultListener l) {
        mListeners.remove(l);
    }

    public static void sendOnActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        // The loop walks a snapshot: a listener removed during dispatch still gets this result,
        // and a listener that throws stops the rest.
        for (OnActivityResultListener l : mListeners) {
            l.onActivityResult(act, requestCode, resultCode, data);
        }
    }
}
