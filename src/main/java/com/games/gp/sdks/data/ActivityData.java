/*
 * Carries the game values that activity pages need. Only setters are defined, so nothing in this
 * class reads the values back.
 */
package com.games.gp.sdks.data;

/**
 * Game values the activity pages need (filled by the game through GPSDK).
 */
public class ActivityData {
    private int score;
    private String data;
    private int dayCharge;
    private int totalPrice;
    private int level;
    private String dropCount;

    /**
     * The no-arg constructor leaves the numbers at 0 and the strings null until they are set.
     */
    public ActivityData() {
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDayCharge(int dayCharge) {
        this.dayCharge = dayCharge;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDropCount(String dropCount) {
        this.dropCount = dropCount;
    }
}
