/*
 * Lets the SDK pull user data and activity-page data from the game, either as an ActivityData
 * object or as JSON.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.data.ActivityData;

/**
 * What the game hands to GPSDK.initAPI so the SDK can read game-side data (the Unity game
 * implements it with a proxy).
 */
public interface SDKGetterInf {
    String getUserData();

    ActivityData GetActivityNeedData();

    String GetActivityNeedDataJson();
}
