/*
 * Holds the guest-login state behind a lazily created singleton. The login status, guest guid and
 * per-order flags are kept in GPSharePreSaver storage tied to the current activity. The server id,
 * nickname and registration time live only in memory and start empty or zero. DreamFarmGameUser
 * consults getGuestLogin to choose between this store and the account store.
 */
package com.games.gp.sdks.dreamfarm.guest;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccGuestLoginData {
    private static AccGuestLoginData instance;

    private String mServerID = "";
    private String mGuid = "";
    private String mnickname = "";
    private long mregtime = 0;
    private enum LoginStatus{
        NONE(-1),
        GUEST(0),
        ACCOUNT(1);
        int value = -1;
        LoginStatus(int value){
            this.value = value;
        }
        /**
         * Any stored int other than -1, 0 or 1 falls back to NONE rather than failing.
         */
        public static LoginStatus parse(int value){
            for(LoginStatus status : LoginStatus.values()){
                if(value == status.value){
                    return status;
                }
            }
            return LoginStatus.NONE;
        }
    }
    private LoginStatus mLoginStatus = LoginStatus.NONE;
    private boolean isBdSuc = false;
    private AccGuestLoginData() {
    }

    public static AccGuestLoginData Instance() {
        if (null == instance) {
            instance = new AccGuestLoginData();
        }
        return instance;
    }

    public boolean getGuestLogin() {
        // Storage is read only while the status is NONE, so a set or loaded status is cached. If
        // the stored value is still -1 or unknown, the read repeats on every call and the result
        // is false.
        if(mLoginStatus == LoginStatus.NONE) {
            int loginValue = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "login_status", LoginStatus.NONE.value);
            mLoginStatus = LoginStatus.parse(loginValue);
        }
        return mLoginStatus == LoginStatus.GUEST;
    }

    public void setGuestLogin(boolean mGuestLogin) {
        this.mLoginStatus = mGuestLogin? LoginStatus.GUEST : LoginStatus.ACCOUNT;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "login_status", mLoginStatus.value);
    }

    public boolean isBdSuc(String orderID) {
        // Each order id has its own key, the order id followed by _bdsuc, holding 1 or 0. An order
        // that was never set reads as 0, so the result is false.
        return GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), orderID + "_bdsuc", 0) == 1;
    }

    public void setisBdSuc(String orderID, boolean isBdSuc) {
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), orderID + "_bdsuc", isBdSuc ? 1 : 0);
    }

    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String mServerID) {
        this.mServerID = mServerID;
    }

    public String getGuid() {
        // Always re-read from storage, so the field only mirrors the last read; with nothing
        // stored the result is empty.
        mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "guest_guid", "");
        return mGuid;
    }

    public void setGuid(String mGuid) {
        this.mGuid = mGuid;
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "guest_guid", this.mGuid);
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
