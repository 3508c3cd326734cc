/*
 * Delegates the Google service check and the review page to GoogleFunc without adding any logic.
 */
package com.games.gp.sdks.google;

import com.games.gp.sdks.inf.Action;

public class GoogleHelper {

    public static boolean isHaveGoogleService() {
        return GoogleFunc.isHaveGoogleService();
    }

    public static void showGoogleReviewPage(Action<Boolean> callback) {
        GoogleFunc.showGoogleReviewPage(callback);
    }
}
