/*
 * Builds an alert dialog whose positive button opens the user-service page through UIHelper and
 * whose negative button only closes it.
 */
package com.games.gp.sdks.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Feedback dialog: "Contact us" opens the user-service page.
 */
public class ComplaintDialog extends AlertDialog {

    public ComplaintDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        setTitle("Feedback");
        setMessage("Something wrong or a suggestion? Tell us on the user-service page.");
        setButton(BUTTON_POSITIVE, "Contact us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // openUserServerPage posts its work to the UI thread and shows the page over the
                // current activity, not over this dialog's context.
                UIHelper.openUserServerPage();
            }
        });
        // The cast selects the setButton overload that takes a listener; a null listener means the
        // button only dismisses the dialog.
        setButton(BUTTON_NEGATIVE, "Close", (DialogInterface.OnClickListener) null);
    }
}
