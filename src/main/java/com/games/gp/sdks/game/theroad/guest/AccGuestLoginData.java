/*
 * Keeps the guest session and the switch that records whether the last login was as a guest or
 * with an account. The login status, the guest guid and the per-key "_bdsuc" flags are saved
 * through GPSharePreSaver using the current activity, so they outlive the process. The server id,
 * nickname and registration time live only in memory. The object is created lazily and shared.
 * TheroadGameUser and AccountNet.doServerLogin read the guid and the guest flag from it.
 */
package com.games.gp.sdks.game.theroad.guest;

import android.app.Activity;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccGuestLoginData {

    private static AccGuestLoginData instance = null;

    private String mServerID = "";

    private String mGuid = "";

    private String mnickname = "";

    private long mregtime = 0L;

    /**
     * Starting at NONE is what makes getGuestLogin load the saved value on first use.
     */
    private LoginStatus mLoginStatus = LoginStatus.NONE;

    private boolean isBdSuc = false;

    /**
     * The int values are what gets saved, so NONE is -1, GUEST is 0 and ACCOUNT is 1.
     */
    private enum LoginStatus {
        NONE(-1),
        GUEST(0),
        ACCOUNT(1);

        int value;

        LoginStatus(int value) {
            this.value = value;
        }

        /**
         * Any saved int that matches no constant maps to NONE. For example, 5 becomes NONE, so
         * getGuestLogin returns false.
         */
        public static LoginStatus parse(int value) {
            LoginStatus[] status = LoginStatus.values();
            for (LoginStatus loginStatus : status) {
                if (value == loginStatus.value) return loginStatus;
            }
            return NONE;
        }
    }

    private AccGuestLoginData() {
    }

    public static AccGuestLoginData Instance() {
        if (AccGuestLoginData.instance == null) {
            AccGuestLoginData.instance = new AccGuestLoginData();
        }
        return AccGuestLoginData.instance;
    }

    /**
     * If nothing was saved, or the value parses to NONE, the field stays NONE and storage is read
     * again on every call until setGuestLogin runs.
     */
    public boolean getGuestLogin() {
        // Load the persisted status lazily on first access
        if (mLoginStatus == LoginStatus.NONE) {
            int loginValue = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(),
                    "login_status",
                    LoginStatus.NONE.value);
            mLoginStatus = LoginStatus.parse(loginValue);
        }
        return mLoginStatus == LoginStatus.GUEST;
    }

    /**
     * Saves 0 for guest or 1 for account, so a later process sees the same choice through
     * getGuestLogin.
     */
    public void setGuestLogin(boolean guestLogin) {
        mLoginStatus = guestLogin ? LoginStatus.GUEST : LoginStatus.ACCOUNT;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),
                "login_status",
                mLoginStatus.value);
    }

    /**
     * Each key gets its own flag, stored under key + "_bdsuc". For example, key "x" is read from
     * "x_bdsuc". A missing entry defaults to 0 and reads as false.
     */
    public boolean isBdSuc(String key) {
        Activity act = GlobalHelper.getmCurrentActivity();
        int flag = GPSharePreSaver.get(act, key + "_bdsuc", 0);
        return flag == 1;
    }

    /**
     * Writes 1 for true and 0 for false under the same derived key that isBdSuc reads.
     */
    public void setisBdSuc(String key, boolean isBdSuc) {
        Activity act = GlobalHelper.getmCurrentActivity();
        int flag = isBdSuc ? 1 : 0;
        GPSharePreSaver.set(act, key + "_bdsuc", flag);
    }

    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String mServerID) {
        this.mServerID = mServerID;
    }

    /**
     * Re-reads "guest_guid" on every call. This key is separate from the account's "account_guid",
     * so both guids can be stored at once.
     */
    public String getGuid() {
        Activity act = GlobalHelper.getmCurrentActivity();
        mGuid = GPSharePreSaver.get(act, "guest_guid", "");
        return mGuid;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
        Activity act = GlobalHelper.getmCurrentActivity();
        GPSharePreSaver.set(act, "guest_guid", guid);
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
