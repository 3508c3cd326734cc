/*
 * Keeps the signed-in account's identity in one lazily created, process-wide instance that
 * AccountAPI fills after a successful login and SimFarmGameUser reads. Most fields live only in
 * memory and start empty or zero on each launch. The guid is the exception: it is written to
 * shared preferences under "account_guid" and re-read from there on every get, so an account guid
 * from an earlier run is still returned before any new login.
 */
package com.games.gp.sdks.simfarm.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {
    /**
     * Created on the first Instance() call and never replaced, so every caller shares the same
     * field values.
     */
    private static AccUserLoginData instance;

    private String mPlatPass = "";
    private String mPlatUserName = "";
    private String mPlatUserId = "";
    private String mServerID = "";
    private String mGuid = "";
    private String mnickname = "";
    private long mregtime = 0;
    /**
     * Unlike the String fields above, this starts as null rather than "", so callers must handle
     * null until setmPlatType runs.
     */
    private String mPlatType;


    private int mLoginPlatType;

    private AccUserLoginData() {

    }

    public static AccUserLoginData Instance() {

        if (instance == null) {
            instance = new AccUserLoginData();
        }

        return instance;
    }

    public String getPlatUserName() {
        return mPlatUserName;
    }

    public void setPlatUserName(String sPlatUserName) {
        mPlatUserName = sPlatUserName;
    }

    public String getPlatUserId() {
        return mPlatUserId;
    }

    public void setPlatUserId(String sPlatUserId) {
        mPlatUserId = sPlatUserId;
    }


    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String sPServerID) {
        mServerID = sPServerID;
    }

    /**
     * The preferences value overwrites the in-memory field on every call, so the stored copy
     * always wins. If nothing was ever saved, the result is "".
     */
    public String getGuid() {
        mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_guid", "");
        return mGuid;
    }

    /**
     * The field and the "account_guid" preference are updated together, so the value survives a
     * restart. Passing "" stores an empty guid that later getGuid calls return.
     */
    public void setGuid(String mGuid) {
        this.mGuid = mGuid;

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
