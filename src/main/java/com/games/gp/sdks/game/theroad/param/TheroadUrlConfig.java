/*
 * Builds the full URL for each server endpoint by joining the one host from getHost with a
 * relative path field. The joining happens on every getter call, nothing is cached. The path
 * fields are public and non-final, so if any code reassigns one, the matching getter returns the
 * new URL on its next call. Paths are grouped as account, archive, mail and PVP. AccountNet and
 * ArchiveNet read the account and archive groups.
 */
package com.games.gp.sdks.game.theroad.param;

public class TheroadUrlConfig {

    /**
     * Paths have no leading slash because the host string ends in one, so plain concatenation
     * gives exactly one separator.
     */
    public static String URL_ACCOUNT_LOGIN1 = "user/login1";
    public static String URL_ACCOUNT_LOGIN2 = "user/login2";
    public static String URL_ACCOUNT_HEART = "user/heart";
    public static String URL_ACCOUNT_UPDATANICKNAME = "user/updateNickname";
    /**
     * This is the only path with an "api/" prefix. It is reached through getUrl_ChangeNickName,
     * which AccountNet.updateNickName calls.
     */
    public static String URL_ACCOUNT_CHANGENICKNAME = "api/user/changeNickname";


    /**
     * getUrl_UploadArchive, getUrl_getMyArchive and getUrl_getRivalArchive build the three archive
     * URLs that ArchiveNet posts to.
     */
    public static String URL_ARCHIVE_UPLOAD = "arc/set";
    public static String URL_ARCHIVE_GETMY = "arc/getMy";
    public static String URL_ARCHIVE_GETRINAL = "arc/getRival";

    /**
     * The mail and PVP paths are reached through the getters below, in the same way as the account
     * paths.
     */
    public static String URL_MAIL_GET = "mail/get";
    public static String URL_MAIL_DEL = "mail/rm";

    public static String URL_PVP_GETRANK = "pvp/getRank";
    public static String URL_PVP_FINDRIVAL = "pvp/findRival";
    public static String URL_PVP_SETRANK = "pvp/setRank";
    public static String URL_PVP_FIGHTDATAFIND = "pvp/fightDataFind";

    public static String URL_PVP_MYRANKINFO = "pvp/fetchMyRankInfo";

    /**
     * Returns getHost() followed by "user/login1". Every getter below follows this same pattern
     * with its own path.
     */
    public static String getUrl_Login1() {
        return getHost() + TheroadUrlConfig.URL_ACCOUNT_LOGIN1;
    }

    public static String getUrl_Login2() {
        return getHost() + TheroadUrlConfig.URL_ACCOUNT_LOGIN2;
    }

    public static String getUrl_Heart() {
        return getHost() + TheroadUrlConfig.URL_ACCOUNT_HEART;
    }

    public static String getUrl_UpdataNickName() {
        return getHost() + TheroadUrlConfig.URL_ACCOUNT_UPDATANICKNAME;
    }

    public static String getUrl_ChangeNickName() {
        return getHost() + TheroadUrlConfig.URL_ACCOUNT_CHANGENICKNAME;
    }

    public static String getUrl_UploadArchive() {
        return getHost() + TheroadUrlConfig.URL_ARCHIVE_UPLOAD;
    }

    public static String getUrl_getMyArchive() {
        return getHost() + TheroadUrlConfig.URL_ARCHIVE_GETMY;
    }

    public static String getUrl_getRivalArchive() {
        return getHost() + TheroadUrlConfig.URL_ARCHIVE_GETRINAL;
    }

    public static String getUrl_MailGet() {
        return getHost() + TheroadUrlConfig.URL_MAIL_GET;
    }

    public static String getUrl_MailDel() {
        return getHost() + TheroadUrlConfig.URL_MAIL_DEL;
    }


    public static String getUrl_PVPGet() {
        return getHost() + TheroadUrlConfig.URL_PVP_GETRANK;
    }

    public static String getUrl_PVPFINDRIVAL() {
        return getHost() + TheroadUrlConfig.URL_PVP_FINDRIVAL;
    }

    public static String getUrl_PVPSETRANK() {
        return getHost() + TheroadUrlConfig.URL_PVP_SETRANK;
    }

    public static String getUrl_PVPFIGHTDATAFIND() {
        return getHost() + TheroadUrlConfig.URL_PVP_FIGHTDATAFIND;
    }

    public static String getUrl_PVPMYRANKINFO() {
        return getHost() + TheroadUrlConfig.URL_PVP_MYRANKINFO;
    }

    /**
     * Every URL getter uses this single private host, so pointing the client at another server
     * means changing only this return value.
     */
    private static String getHost() {
        return "https://api.example/";
    }
}
