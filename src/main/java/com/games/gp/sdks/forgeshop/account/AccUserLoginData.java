/*
 * Holds the logged-in account's data in one process-wide instance, created on the first Instance()
 * call. AccountAPI fills it after a successful server login and ForgeShopGameUser reads it. Only
 * the guid is persisted, in shared preferences under "account_guid" through the current activity.
 * The other fields live in memory only and start empty again when the process restarts.
 */
package com.games.gp.sdks.forgeshop.account;

import android.content.Context;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {
    private static AccUserLoginData instance;

    private String mPlatType;
    private int mLoginPlatType;
    /**
     * String fields start as "" rather than null, except mPlatType, which starts null;
     * mLoginPlatType starts at 0.
     */
    private String mPlatPass = "";
    private String mPlatUserName = "";
    private String mPlatUserId = "";
    private String mServerID = "";
    private String mGuid = "";
    private String mnickname = "";
    private long mregtime = 0;

    private AccUserLoginData() {

    }

    public static AccUserLoginData Instance() {
        if (null == instance) {
            instance = new AccUserLoginData();
        }
        return instance;
    }

    public String getPlatUserName() {
        return mPlatUserName;
    }

    public void setPlatUserName(String mPlatUserName) {
        this.mPlatUserName = mPlatUserName;
    }

    public String getPlatUserId() {
        return mPlatUserId;
    }

    public void setPlatUserId(String mPlatUserId) {
        this.mPlatUserId = mPlatUserId;
    }

    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String mServerID) {
        this.mServerID = mServerID;
    }

    /**
     * Reads preferences on every call and overwrites mGuid with the result, so the field only
     * caches the last read; returns "" when nothing is stored, and needs a current activity as
     * context.
     */
    public String getGuid() {
        Context c = GlobalHelper.getmCurrentActivity();
        mGuid = GPSharePreSaver.get(c, "account_guid", "");
        return mGuid;
    }

    /**
     * Writes both the field and the preference, so later getGuid calls return this value even
     * after a restart.
     */
    public void setGuid(String guid) {
        mGuid = guid;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_guid", guid);
    }

    public String getmPlatType() {
        return mPlatType;
    }

    public void setmPlatType(String mPlatType) {
        this.mPlatType = mPlatType;
    }

    public int getLoginPlatType() {
        return mLoginPlatType;
    }

    public void setLoginPlatType(int mLoginPlatType) {
        this.mLoginPlatType = mLoginPlatType;
    }

    public String getPlatPass() {
        return mPlatPass;
    }

    public void setPlatPass(String mPlatPass) {
        this.mPlatPass = mPlatPass;
    }

    public String getMnickname() {
        return mnickname;
    }

    public void setMnickname(String mnickname) {
        this.mnickname = mnickname;
    }

    public long getMregtime() {
        return mregtime;
    }

    public void setMregtime(long mregtime) {
        this.mregtime = mregtime;
    }
}
