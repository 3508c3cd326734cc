/*
 * Maps each server action to a relative path and builds its full address on demand by passing that
 * path to GlobalUrilHelper.getCommonServerUrl. Callers that keep a returned address keep the old
 * one after a path or root change. The groups cover packs, CD keys, mail, ranks, arena, notices,
 * resources, activities, payments, version check, guest accounts, ads, PvP and common data.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.net.GlobalUrilHelper;

/**
 * Paths of the common user module's server, joined to the common server root by the getters. The
 * fields are public and non-final, so a reassignment takes effect on the next getter call.
 */
public class CommonUrls {

    /**
     * Paths are relative, with no leading slash, and are passed to getCommonServerUrl unchanged;
     * changing one field changes only the request its getter serves.
     */
    public static String URL_GET_PACKS_LIST = "param/getPacksList";
    public static String URL_GET_CDKEY_GOODS = "cdkey/getGoods";
    public static String URL_GET_MAIL_LIST = "mail/getList";
    public static String URL_DEL_MAIL = "mail/del";
    public static String URL_UPLOAD_RANK_SCORE = "rank/uploadScore";
    public static String URL_GET_RANK_DATA = "rank/getRankData";
    public static String URL_UPLOAD_USER_RANK_INFO = "rank/uploadUserInfo";
    public static String URL_GET_ARENA_LIST = "arena/getList";
    public static String URL_GET_ARENA_RIVAL = "arena/getRival";
    public static String URL_SUB_ARENA_RESULT = "arena/submitResult";
    public static String URL_GET_NOTICE = "notice/get";
    public static String URL_GET_HOT_RES_CONFIG = "res/getHotConfig";
    public static String URL_GET_GAME_ACTIVITY = "activity/get";
    public static String URL_CHECK_GAME_ACTIVITY = "activity/check";
    public static String URL_GET_PAY_INFO = "pay/getPaySum";
    public static String URL_VERSION_CHECK = "version/check";
    /**
     * Guest account paths used by UserNet: quickReg posts an empty body, login posts username, and
     * update posts old_username, username and password.
     */
    public static String URL_QUICK_REG = "user/quickReg";
    public static String URL_LOGIN = "user/login";
    public static String URL_UPDATE_USER = "user/update";
    /**
     * These three are the only paths whose full addresses UserManager hands out directly, through
     * getAdUrl, getPayCheckUrl and getCheckMonthStatsUrl.
     */
    public static String URL_AD = "ad/getConfig";
    public static String URL_PAY_CHECK = "pay/check";
    public static String URL_CHECK_MONTH_STATS = "pay/checkMonthStats";
    /**
     * PvP paths: archive and rank, each with a get and a set, plus rival search and nearby users.
     */
    public static String URL_PVP_SET_ARCHIVE = "pvp/setArchive";
    public static String URL_PVP_GET_ARCHIVE = "pvp/getArchive";
    public static String URL_PVP_GET_RANK = "pvp/getRank";
    public static String URL_PVP_SET_RANK = "pvp/setRank";
    public static String URL_PVP_FIND_RIVAL = "pvp/findRival";
    public static String URL_PVP_NEAR_USERS = "pvp/nearUsers";
    /**
     * A second group of rank/ paths, separate from the score upload, board read and user info
     * upload above.
     */
    public static String URL_SET_RANKS = "rank/setRanks";
    public static String URL_GET_RANKS = "rank/getRanks";
    public static String URL_GET_R100 = "rank/getR100";
    public static String URL_GET_NEAR_RANK = "rank/getNearRank";
    public static String URL_GET_COMMON_DATA = "common/getData";
    public static String URL_CHECK_COMMON_FILTER = "common/checkFilter";

    /** Suffix of the login record preference files (splr_/spv_): this module's flavour. */
    public static String getFlag() {
        // Constant, with no server root involved, unlike every other getter here.
        return "common";
    }

    public static String getUrlGetPacksList() {
        // Every getter below has this shape: it reads its field at call time and returns
        // getCommonServerUrl of it, so the address follows whatever root that helper returns at
        // that moment.
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_PACKS_LIST);
    }

    public static String getUrlGetCdkeyGoods() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_CDKEY_GOODS);
    }

    public static String getUrlGetMailList() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_MAIL_LIST);
    }

    public static String getUrlDelMail() {
        return GlobalUrilHelper.getCommonServerUrl(URL_DEL_MAIL);
    }

    public static String getUrlUploadRankScore() {
        return GlobalUrilHelper.getCommonServerUrl(URL_UPLOAD_RANK_SCORE);
    }

    public static String getUrlGetRankData() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_RANK_DATA);
    }

    public static String getUrlUploadUserRankInfo() {
        return GlobalUrilHelper.getCommonServerUrl(URL_UPLOAD_USER_RANK_INFO);
    }

    /**
     * The arena getters keep mixed-case names; like the rest, they only build an address and make
     * no request.
     */
    public static String getURL_GET_ARENA_List() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_ARENA_LIST);
    }

    public static String getURL_GET_ARENA_Rival() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_ARENA_RIVAL);
    }

    public static String getURL_SUB_ARENA_Result() {
        return GlobalUrilHelper.getCommonServerUrl(URL_SUB_ARENA_RESULT);
    }

    /**
     * Despite its name, returns the notice URL, not a notice; getHotResConfig, getGameActivity,
     * checkGameActivity and getPayInfo likewise return addresses.
     */
    public static String getNotice() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_NOTICE);
    }

    public static String getHotResConfig() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_HOT_RES_CONFIG);
    }

    public static String getGameActivity() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_GAME_ACTIVITY);
    }

    public static String checkGameActivity() {
        return GlobalUrilHelper.getCommonServerUrl(URL_CHECK_GAME_ACTIVITY);
    }

    public static String getPayInfo() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_PAY_INFO);
    }

    /**
     * Version check address; lower-case name, same join as the rest.
     */
    public static String getversioncheck() {
        return GlobalUrilHelper.getCommonServerUrl(URL_VERSION_CHECK);
    }

    /**
     * Read by UserNet.quickReg, and the two below by UserNet.login and UserNet.updateUser.
     */
    public static String getUrlQuickReg() {
        return GlobalUrilHelper.getCommonServerUrl(URL_QUICK_REG);
    }

    public static String getUrlLogin() {
        return GlobalUrilHelper.getCommonServerUrl(URL_LOGIN);
    }

    public static String getUrlUpdateUser() {
        return GlobalUrilHelper.getCommonServerUrl(URL_UPDATE_USER);
    }

    /**
     * UserManager.getAdUrl passes this value on unchanged.
     */
    public static String getAdUrl() {
        return GlobalUrilHelper.getCommonServerUrl(URL_AD);
    }

    public static String getPayCheckUrl() {
        return GlobalUrilHelper.getCommonServerUrl(URL_PAY_CHECK);
    }

    public static String getCheckMonthStatsUrl() {
        return GlobalUrilHelper.getCommonServerUrl(URL_CHECK_MONTH_STATS);
    }

    public static String getUrlPvpSetArchive() {
        return GlobalUrilHelper.getCommonServerUrl(URL_PVP_SET_ARCHIVE);
    }

    public static String getUrlPvpGetArchive() {
        return GlobalUrilHelper.getCommonServerUrl(URL_PVP_GET_ARCHIVE);
    }

    public static String getUrlPvpGetRank() {
        return GlobalUrilHelper.getCommonServerUrl(URL_PVP_GET_RANK);
    }

    public static String getUrlPvpSetRank() {
        return GlobalUrilHelper.getCommonServerUrl(URL_PVP_SET_RANK);
    }

    public static String getUrlPvpFindRival() {
        return GlobalUrilHelper.getCommonServerUrl(URL_PVP_FIND_RIVAL);
    }

    public static String getUrlPvpNearUsers() {
        return GlobalUrilHelper.getCommonServerUrl(URL_PVP_NEAR_USERS);
    }

    /**
     * Getters for the second rank group, each joining one path to the server root.
     */
    public static String getUrlSetRanks() {
        return GlobalUrilHelper.getCommonServerUrl(URL_SET_RANKS);
    }

    public static String getUrlGetRanks() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_RANKS);
    }

    public static String getUrlGetR100() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_R100);
    }

    public static String getUrlGetNearRank() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_NEAR_RANK);
    }

    /**
     * A new server action needs a field above and a getter of this same shape.
     */
    public static String getUrlGetCommonData() {
        return GlobalUrilHelper.getCommonServerUrl(URL_GET_COMMON_DATA);
    }

    public static String getUrlCheckCommonFilter() {
        return GlobalUrilHelper.getCommonServerUrl(URL_CHECK_COMMON_FILTER);
    }
}
