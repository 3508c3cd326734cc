/*
 * Watches for the system dialogs being closed and reports the home key and the recent-apps key to
 * one listener. setOnHomePressedListener builds the receiver, and startWatch registers it. Calling
 * startWatch first does nothing.
 */
package com.games.gp.sdks.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Reports the home and recent-apps keys, seen through ACTION_CLOSE_SYSTEM_DIALOGS.
 */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // The receiver is made only here, so startWatch before this call returns without
        // registering anything.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts with no "reason" extra, or arriving before a listener is set, are
                // ignored.
                if (reason == null || mListener == null) {
                    return;
                }
                if ("homekey".equals(reason)) {
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    // The recent-apps key is reported as a long press of home.
                    mListener.onHomeLongPressed();
                }
            }
        };
    }

    public void startWatch() {
        if (mReceiver == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later the receiver is registered with an explicit export flag;
                // older versions use the plain call.
                mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mReceiver, mFilter);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
