/*
 * Callbacks from the SDK to the game: mail count, rewards and deductions, packs data, CD keys,
 * page jumps, UI mode and a generic method call, plus reads of activity data.
 */
package com.games.gp.sdks.inf;

import com.games.gp.sdks.data.ActivityData;

/**
 * What the SDK tells the game (implemented by GPSDK.initAPI).
 */
public interface SDKCallbackInf {
    void onMailCountChanged(int count);

    void giveUserReward(String data);

    void reduceUserItems(String data);

    void commonMethod(String method, String param);

    void onGotPackListData(String data);

    void onGotCDKey(String rewardId);

    void jumpPage(String type);

    ActivityData GetActivityNeedData();

    String GetActivityNeedDataJson();

    void UseUIMode(int mode);
}
