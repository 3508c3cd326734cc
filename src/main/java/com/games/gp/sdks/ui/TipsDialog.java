/*
 * Static helper that builds and shows a one-button alert titled Tips, which the back key and
 * outside taps cannot dismiss.
 */
package com.games.gp.sdks.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A non-cancelable "Tips" dialog with one button. Called on the UI thread.
 */
public class TipsDialog {

    public static void show(Context context, String msg, String button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle("Tips")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(button, listener)
                .show();
    }
}
