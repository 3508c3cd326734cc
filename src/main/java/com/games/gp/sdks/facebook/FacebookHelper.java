/*
 * Static entry points for Facebook features: game requests, opening a page, sharing, purchase and
 * retention event logging, deep-link start and a login UI. Each method passes its arguments
 * unchanged to the package-private FacebookShareManager, and this class is the only route to it
 * from outside the package. Results and callbacks therefore depend entirely on what the manager
 * does.
 */
package com.games.gp.sdks.facebook;

import android.app.Activity;
import android.net.Uri;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.Action2;
import com.games.gp.sdks.inf.OnResultListener;

public class FacebookHelper {

    /**
     * Returns whatever FacebookShareManager.Init returns, which is null in the shown manager, so
     * callers must accept a null listener.
     */
    public static OnResultListener RegisterActivityResultListener(Activity main_activity)
    {
        return FacebookShareManager.Init(main_activity);
    }

    public static void sendGameRequest(String message, Action2<Boolean, String> cb)
    {
        FacebookShareManager.sendGameRequest(message, cb);
    }

    public static void jumpToFBPage(String pageId)
    {
        FacebookShareManager.jumpToFBPage(pageId);
    }

    public static void share(String sharePicUrl, Action2<Boolean,String> cb)
    {
        FacebookShareManager.share(sharePicUrl, cb);
    }

    public static void logPurchaseEvent(String currency, float price)
    {
        FacebookShareManager.logPurchaseEvent(currency,price);
    }

    public static void logSubscribeEvent(String productId, String currency, double price)
    {
        FacebookShareManager.logSubscribeEvent(productId, currency, price);
    }

    public static void sendCompletedRegistrationEvent()
    {
        FacebookShareManager.sendCompletedRegistrationEvent();
    }

    public static void sendAppActivatedEvent()
    {
        FacebookShareManager.sendAppActivatedEvent();
    }

    public static void logD2Retention()
    {
        FacebookShareManager.logD2Retention();
    }

    public static void logD7Retention()
    {
        FacebookShareManager.logD7Retention();
    }

    public static void logAdDisplayEvent(String eventName)
    {
        FacebookShareManager.logAdDisplayEvent(eventName);
    }

    /**
     * The callback is handed on untouched, and only the manager decides whether it ever fires.
     */
    public static void startApp(Action<Uri> cb)
    {
        FacebookShareManager.startApp(cb);
    }

    public static void loginUi()
    {
        FacebookShareManager.loginUi();
    }
}
