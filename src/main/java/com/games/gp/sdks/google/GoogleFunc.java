/*
 * Gives fixed answers to Google-service queries: the review request reports false to a non-null
 * callback, and the service check always returns true.
 */
package com.games.gp.sdks.google;

import android.content.Context;

import com.games.gp.sdks.inf.Action;

class GoogleFunc {

    public static void getAdvertisingId( Context context )
    {
    }


    public static void showGoogleReviewPage(Action<Boolean> callback) {
        //Google评分
        if( callback != null )
        {
            callback.onResult(false );
        }
    }

    public static boolean isHaveGoogleService()
    {
        return true;
    }
}
