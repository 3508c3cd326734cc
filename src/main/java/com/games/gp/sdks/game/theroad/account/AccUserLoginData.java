/*
 * Keeps the platform account's login session in one shared object that is created the first time
 * it is needed. Most fields are plain in-memory values that callers set and read back. The guid is
 * the exception: it is saved through GPSharePreSaver under "account_guid" using the current
 * activity, and it is read back from there. TheroadGameUser reads this object's guid, nickname and
 * registration time when the guest flag is not set.
 */
package com.games.gp.sdks.game.theroad.account;

import android.app.Activity;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {

    /**
     * Created by the first Instance() call and returned by every later call.
     */
    private static AccUserLoginData instance = null;

    private String mPlatPass = "";

    private String mPlatUserName = "";

    private String mPlatUserId = "";

    private String mServerID = "";

    private String mGuid = "";

    /**
     * Has no initializer, so it is null until setmPlatType runs, unlike the string fields that
     * start empty.
     */
    private String mPlatType;

    private int mLoginPlatType;

    private String mnickname = "";

    /**
     * Stays 0 until a caller sets it.
     */
    private long mregtime = 0L;

    private AccUserLoginData() {
    }

    /**
     * Creates the instance lazily with a plain null check and no locking.
     */
    public static AccUserLoginData Instance() {
        if (AccUserLoginData.instance == null) {
            AccUserLoginData.instance = new AccUserLoginData();
        }
        return AccUserLoginData.instance;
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
     * Re-reads storage on every call and overwrites mGuid, so the field is only a copy of the
     * stored value. A value saved by setGuid in an earlier run is returned even though the field
     * started empty. This needs a current activity from GlobalHelper.
     */
    public String getGuid() {
        Activity act = GlobalHelper.getmCurrentActivity();
        mGuid = GPSharePreSaver.get(act, "account_guid", "");
        return mGuid;
    }

    /**
     * Updates the field and saves the value under the same key that getGuid reads, so the next
     * getGuid call returns it.
     */
    public void setGuid(String guid) {
        this.mGuid = guid;
        Activity act = GlobalHelper.getmCurrentActivity();
        GPSharePreSaver.set(act, "account_guid", guid);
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

    /**
     * The parameter is named mPlatType but is stored in the int mLoginPlatType, which is separate
     * from the string mPlatType.
     */
    public void setLoginPlatType(int mPlatType) {
        this.mLoginPlatType = mPlatType;
    }

    public String getPlatPass() {
        return mPlatPass;
    }

    public void setPlatPass(String platPass) {
        this.mPlatPass = platPass;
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
