/*
 * Every method here has an empty body, so each call through FacebookHelper has no effect: no event
 * is logged, no page opens, and no callback given to sendGameRequest, share or startApp is
 * invoked.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;

class FacebookShareManager {
    /**
     * Returns null, which FacebookHelper.RegisterActivityResultListener passes straight back to
     * its caller.
     */
    public static OnResultListener Init(Activity mainActivity)
    {
        return null;
    }

    /**
     * FacebookHelper never calls InitModule.
     */
    public static void InitModule(Activity mainActivity)
    {

    }

    public static void sendGameRequest(String message, Action2<Boolean, String> cb)
    {

    }

    public static void jumpToFBPage(String pageId)
    {

    }

    public static void share(final String sharePicUrl, Action2<Boolean, String> cb)
    {

    }

    public static void logPurchaseEvent(String currency, float price)
    {

    }

    public static void logSubscribeEvent(String productId, String currency, double price)
    {

    }

    public static void sendCompletedRegistrationEvent()
    {

    }

    public static void sendAppActivatedEvent()
    {

    }

    public static void logD2Retention()
    {

    }

    public static void logD7Retention()
    {

    }

    public static void logAdDisplayEvent(String eventName)
    {

    }

    public static void startApp(Action<Uri> cb)
    {

    }

    public static void loginUi()
    {

    }
}
