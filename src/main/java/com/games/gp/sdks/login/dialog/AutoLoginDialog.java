/*
 * Shows a modal alert naming the stored user id, and turns its two buttons into allowLogin or
 * switchLogin on the callback.
 */
package com.games.gp.sdks.login.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers to continue with the stored account or to pick another platform.
 */
public class AutoLoginDialog extends AlertDialog {

    public interface AutoLoginDialogCallback {
        void allowLogin();

        void switchLogin();
    }

    public AutoLoginDialog(Context ctx, String userId, final AutoLoginDialogCallback cb) {
        // Uses the device's light alert theme, whatever the app theme is.
        super(ctx, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        setTitle("Tips");
        setMessage("Continue as " + userId + "?");
        setButton(BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cb.allowLogin();
            }
        });
        setButton(BUTTON_NEGATIVE, "Switch account", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cb.switchLogin();
            }
        });
        // The back key and outside taps can't close it, so the user leaves it only through a
        // button. AlertDialog dismisses itself after the click, and cb must be non-null.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
