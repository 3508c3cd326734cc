/*
 * Answers the IGameUser queries from whichever login store is active. Each getter asks
 * AccGuestLoginData whether the stored login status is guest; if it is, the getter reads that
 * store, and otherwise it reads AccUserLoginData.
 */
package com.games.gp.sdks.dreamfarm.account;

import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.simfarm.account.AccUserLoginData;
import com.games.gp.sdks.inf.IGameUser;

public class DreamFarmGameUser implements IGameUser{

    @Override
    public String getUserId() {
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getGuid() : AccUserLoginData.Instance().getGuid();
    }

    @Override
    public String getNickName() {
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getMnickname() : AccUserLoginData.Instance().getMnickname();
    }

    @Override
    public long getRegTime() {
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getMregtime() : AccUserLoginData.Instance().getMregtime();
    }

    @Override
    public boolean isUseAccount() {
        return true;
    }

    /**
     * Ignores both arguments and always returns an empty string; nothing is stored.
     */
    @Override
    public String updateUserInfo(String key, String value) {
        return "";
    }
}
