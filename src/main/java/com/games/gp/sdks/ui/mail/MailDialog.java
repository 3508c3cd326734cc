/*
 * Builds a scrollable list of mail rows, each with a title, content and one action button, plus a
 * Close button, all in code. Pressing a row's button disables it and runs MailBiz.receive on the
 * thread pool. Back on the UI thread, the row is removed on success or the button is enabled again
 * on failure. The dialog remembers whether any row was removed and, however it is dismissed,
 * passes that flag to the caller's callback and then notifies the global mail listener. The mails
 * list is only read while the rows are built.
 */
package com.games.gp.sdks.ui.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.user.SDKCallbacks;
import com.games.gp.sdks.user.mail.MailBiz;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.List;

import org.json.JSONObject;

/**
 * The mail box: one row per mail with "Receive" (it has a reward) or "Delete". Closing it tells the
 * caller whether any mail was taken out.
 */
public class MailDialog extends Dialog {

    /**
     * Written in the runnable given to GlobalHelper.runOnUIThread after a successful receive, and
     * read when the dialog is dismissed.
     */
    private boolean changed = false;

    public MailDialog(Context context, List<JSONObject> mails, final Action<Boolean> callback) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        setTitle("Mail");

        // 12 dp in pixels; e.g. at density 2.0 the padding is 24 px and each row gets 12 px above
        // and below.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        root.addView(scroll);

        // An empty list shows a No mail label, and the loop below then adds no rows.
        if (mails.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("No mail");
            list.addView(empty);
        }
        for (final JSONObject mail : mails) {
            final LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, pad / 2, 0, pad / 2);
            TextView title = new TextView(context);
            title.setText(mail.optString("title"));
            row.addView(title);
            TextView content = new TextView(context);
            content.setText(mail.optString("content"));
            row.addView(content);
            final Button action = new Button(context);
            // optString gives an empty string for a missing reward, so such a mail offers Delete;
            // both labels run the same receive call.
            action.setText(mail.optString("reward").isEmpty() ? "Delete" : "Receive");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before the request so repeated taps cannot send a second receive
                    // for the same mail while the first is still running.
                    action.setEnabled(false);
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs off the UI thread; receive deletes the mail on
                            // the server and hands over its reward before returning true.
                            final boolean ok = MailBiz.getInstance().receive(mail);
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ok) {
                                        changed = true;
                                        // Only the row is removed from the view; the list given to
                                        // the constructor is left unchanged.
                                        list.removeView(row);
                                    } else {
                                        // On failure the row stays and the button is enabled again
                                        // so the player can retry.
                                        action.setEnabled(true);
                                    }
                                }
                            });
                        }
                    });
                }
            });
            row.addView(action);
            list.addView(row);
        }

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        setContentView(root);

        // Runs for the Close button, the back key and any other dismissal; the callback gets false
        // when nothing was received or deleted.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(changed);
                }
                // SDKCallbacks.mMailListener is a shared static read at dismissal, so whichever
                // listener is set then is the one notified.
                if (SDKCallbacks.mMailListener != null) {
                    SDKCallbacks.mMailListener.onMailClose();
                }
            }
        });
    }
}
