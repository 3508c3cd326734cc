/*
 * Contract of the user module. It is set up with an SDKCallbackInf, then covers login, CD keys,
 * pages, ranking, mail, notices, config lookups and server URLs. Most calls return a string result
 * or a success flag.
 */
package com.games.gp.sdks.inf;

/**
 * The user module as GPSDK, ADNet and PayChecker use it.
 */
public interface IUser {
    void doInit(SDKCallbackInf callback);

    void getAllParam();

    boolean userLogin();

    boolean forceLogin();

    String getCDKey(String extern, boolean notify);

    void getAdPage();

    boolean getActivityPage();

    String uploadRankScore(int score);

    String getRanksData();

    String uploadUserRankData();

    void showMailDialog(Action<Boolean> callback);

    int getNeverReadMailNum();

    String getMailList();

    String delMail(String ids);

    String getNotice(String type);

    String getHotResConfig(String version);

    String getAdUrl();

    String getPayCheckUrl();

    String getCheckMonthStatsUrl();
}
