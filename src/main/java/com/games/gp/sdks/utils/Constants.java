/*
 * Process-wide log switches that the ad and log code read and change at run time.
 */
package com.games.gp.sdks.utils;

public class Constants {
    /** Ad logs are sent unless the packs list turns them off (disableAdLog 1). */
    public static boolean isSendLog = true;
    /** Per log type switches; null until the log module has read them. */
    public static int[] arrLogInit;
}
