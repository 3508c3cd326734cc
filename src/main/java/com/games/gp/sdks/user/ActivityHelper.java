/*
 * Static setters that write player stats into one shared ActivityData instance, mData, so any
 * caller can update score, level, charges, price, drop count or free-form data without holding a
 * reference.
 */
package com.games.gp.sdks.user;

import com.games.gp.sdks.data.ActivityData;

public class ActivityHelper {

    public static final ActivityData mData = new ActivityData();

    public static void setPlayerScore(int score) { mData.setScore(score); }

    public static void setPlayerData(String data) {
        mData.setData(data);
    }

    public static void setPlayerDayCharge(int DayCharge) {
        mData.setDayCharge(DayCharge);
    }

    public static void setPlayerTotalPrice(int totalPrice) {
        mData.setTotalPrice(totalPrice);
    }

    public static void setPlayerLevel(int level) { mData.setLevel(level); }

    public static void setPlayerDropCount(String dropCount) { mData.setDropCount(dropCount); }
}
