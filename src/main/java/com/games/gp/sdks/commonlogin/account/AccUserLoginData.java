/*
 * Holds the logged-in account's details in one process-wide instance. The login flow fills it
 * after a successful server reply, and requests and the game-user view read from it. Most fields
 * live only in memory, but the guid is written to and read back from shared preferences under
 * "account_guid", so it survives a restart.
 */
package com.games.gp.sdks.commonlogin.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {
    private static AccUserLoginData instance;

    /**
     * Lazily creates the single instance; the method is synchronized so two concurrent first calls
     * cannot each create one.
     */
    public static synchronized AccUserLoginData Instance() {
        if (instance == null) {
            instance = new AccUserLoginData();
        }
        return instance;
    }

    private AccUserLoginData() {

    }

    private String mPlatType;
    private String mPlatPass = "";
    private int mLoginPlatType;
    private String mPlatUserName = "";
    private String mPlatUserId = "";

    private String mServerID = "";
    private String mGuid = "";
    private String mnickname = "";
    private long mregtime = 0;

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

    public String getGuid() {
        // Reloads the guid from preferences on every call and overwrites the in-memory copy, so
        // the stored value always wins; it is "" when nothing was ever saved.
        mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_guid", "");
        return mGuid;
    }

    public void setGuid(String mGuid) {
        this.mGuid = mGuid;
        // Persisting here is what lets getGuid return the same value after the app restarts.
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_guid", mGuid);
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
