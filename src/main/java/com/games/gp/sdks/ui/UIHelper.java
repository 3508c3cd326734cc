/*
 * Opens web pages in a full-screen dialog over whichever activity is current when the UI thread
 * runs the request. openWebUrlDialog builds the final URL on the calling thread, then posts the
 * view building to the UI thread. The privacy and user-service shortcuts call it with fixed URLs,
 * no params and no game target. When the dialog goes away for any reason, its dismiss listener
 * sends a message to the game through UnityHelper.
 */
package com.games.gp.sdks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Web pages in a full-screen dialog over the current activity.
 */
public class UIHelper {

    private static final String PRIVACY_URL = "https://gameh5.example/?m=Home&c=Web&a=privacy";
    private static final String USER_SERVICE_URL = "https://gameh5.example/?m=Home&c=Web&a=userService";

    /**
     * Loads url with params as its query. When the dialog closes (close button or back), the game
     * gets obj.method("close").
     */
    public static void openWebUrlDialog(final String url, final Map<String, String> params, Bundle extras,
                                        final boolean showClose, final String obj, final String method) {
        // The query is built before posting, so later changes to params by the caller do not
        // affect the page that is loaded.
        final String page = withQuery(url, params);
        Logger.i("openWebUrlDialog " + page);
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up when the runnable runs, not when the call was made;
                // with none, the request is dropped and the game gets no close message.
                Activity activity = GlobalHelper.getmCurrentActivity();
                if (activity == null) {
                    Logger.e("openWebUrlDialog: no activity");
                    return;
                }
                // The full-screen theme without an action bar lets the WebView take the whole
                // screen.
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                FrameLayout root = new FrameLayout(activity);
                WebView web = new WebView(activity);
                web.getSettings().setJavaScriptEnabled(true);
                web.getSettings().setDomStorageEnabled(true);
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to an outside browser.
                web.setWebViewClient(new WebViewClient());
                root.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (showClose) {
                    Button close = new Button(activity);
                    close.setText("Close");
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Added after the WebView, so the button is drawn on top of the page, in the
                    // top-end corner.
                    root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                dialog.setContentView(root);
                // Dismissal covers the close button, the back key and any other dismiss, so the
                // game gets one close message per dialog shown.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // obj and method come straight from the caller; openPrivacyPage and
                        // openUserServerPage pass null for both.
                        UnityHelper.UnitySendMessage(obj, method, "close");
                    }
                });
                // loadUrl only starts the load; the dialog is shown at once and the page appears
                // as it arrives.
                web.loadUrl(page);
                dialog.show();
            }
        });
    }

    public static void openPrivacyPage() {
        // No params, so the fixed URL is loaded unchanged, with the close button shown.
        openWebUrlDialog(PRIVACY_URL, null, new Bundle(), true, null, null);
    }

    public static void openUserServerPage() {
        openWebUrlDialog(USER_SERVICE_URL, null, new Bundle(), true, null, null);
    }

    /**
     * Appends each entry as key=value, both URL-encoded as UTF-8 in form encoding, in the map's
     * iteration order; e.g. {uid: "7", name: "a b"} on a URL without a query appends
     * ?uid=7&name=a+b.
     */
    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The first pair follows & when the URL already carries a query, as both fixed URLs above
        // do, otherwise ?; every later pair follows &.
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            try {
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = '&';
            } catch (Exception ex) {
                Logger.printStackTrace(ex);
            }
        }
        return sb.toString();
    }
}
