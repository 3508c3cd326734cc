/*
 * Presents the stored account to the SDK as a game user, reading id, nickname and registration
 * time from AccUserLoginData. It always reports account use, and updateUserInfo returns "" without
 * doing anything.
 */
package com.games.gp.sdks.commonlogin.account;

import com.games.gp.sdks.inf.IGameUser;

public class CommonLoginGameUser implements IGameUser {
    @Override
    public String getUserId() {
        return AccUserLoginData.Instance().getGuid();
    }

    @Override
    public String getNickName() {
        return AccUserLoginData.Instance().getMnickname();
    }

    @Override
    public long getRegTime() {
        return AccUserLoginData.Instance().getMregtime();
    }

    @Override
    public boolean isUseAccount() {
        return true;
    }

    @Override
    public String updateUserInfo(String key, String value) {
        return "";
    }

}
