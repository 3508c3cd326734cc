/*
 * Exposes the current player to IGameUser. On each call it chooses the guest or the account store
 * by AccGuestLoginData's guest flag, which AccountAPI sets during login and quit.
 */
package com.games.gp.sdks.simfarm.account;

import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;

public class SimFarmGameUser implements IGameUser {
    @Override
    public String getUserId() {
        // On the account side, the guid comes from AccUserLoginData.getGuid, which re-reads shared
        // preferences on every call.
        return AccGuestLoginData.Instance().getGuestLogin() ? AccGuestLoginData.Instance().getGuid() :  AccUserLoginData.Instance().getGuid();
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
     * Ignores both arguments and always returns "".
     */
    @Override
    public String updateUserInfo(String paraInfo, String paraExtra) {
        return "";
    }
}
