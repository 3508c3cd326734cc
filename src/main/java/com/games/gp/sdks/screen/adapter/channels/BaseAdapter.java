/*
 * Base for per-maker notch adapters: subclasses say whether an activity's screen has a notch and
 * how deep it is, and log through Logger.i.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;

import com.games.gp.sdks.utils.Logger;

/**
 * Notch (cutout) facts of one maker's devices.
 */
public abstract class BaseAdapter {
    public abstract boolean hasNotch(Activity act);

    public abstract int getNotchHeight(Activity act);

    protected void printLog(String msg) {
        Logger.i(msg);
    }
}
