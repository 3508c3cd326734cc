/*
 * Holds the log and API endpoint URLs. The derived URLs are concatenated once, when the class
 * initialises, so later changes to SERVER_LOG_ROOT or SERVER_ROOT do not reach them.
 */
package com.games.gp.sdks.net.configs;

public class LogUrlConfig {

    public static String SERVER_LOG_ROOT = "https://log.gamesvc.example/";
    public static String SERVER_ROOT = "https://api.gamesvc.example/";

    public final static String URL_LOGGER = SERVER_LOG_ROOT+"apporder/addIosLog";

    public final static String URL_SEND_CRASH_LOG = SERVER_LOG_ROOT + "log/uploadErrorLog";
    public final static String URL_EVENTS_LOG = SERVER_LOG_ROOT + "log/eventsLog";
    public static String URL_HEART = SERVER_LOG_ROOT + "log/heart";
    public static String URL_SDK_PAY_LOG = SERVER_LOG_ROOT + "log/sdkPaylog";
    public static String URL_ADD_RECHARGE_LOG = SERVER_LOG_ROOT + "bigbear/addRechargeLog";


    public static String URL_TRACKING = SERVER_ROOT + "tracking/match";

}
