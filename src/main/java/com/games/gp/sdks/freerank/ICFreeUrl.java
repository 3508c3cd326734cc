/*
 * Free-rank endpoints, each built once from its path by GlobalUrilHelper.getCommonServerUrl when
 * the class first loads. The fields are not final, so any code can replace them.
 */
package com.games.gp.sdks.freerank;

import com.games.gp.sdks.net.GlobalUrilHelper;

public class ICFreeUrl {
    public static String URL_ICFREE_GETCONF = GlobalUrilHelper.getCommonServerUrl("freerank/getConf");
    public static String URL_ICFREE_GETRANK = GlobalUrilHelper.getCommonServerUrl("freerank/getRank");
    public static String URL_ICFREE_GETNEARRANK = GlobalUrilHelper.getCommonServerUrl("freerank/getNearRank");
    public static String URL_ICFREE_SUBMITSCORE = GlobalUrilHelper.getCommonServerUrl("freerank/submitScore");
    public static String URL_ICFREE_INCREASESCORE = GlobalUrilHelper.getCommonServerUrl("freerank/increaseScore");
}
