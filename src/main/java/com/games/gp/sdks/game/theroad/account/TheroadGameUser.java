/*
 * Implements IGameUser on top of the two session singletons. Each getter asks AccGuestLoginData
 * whether the saved login status is guest, then reads that object or AccUserLoginData.
 */
package com.games.gp.sdks.game.theroad.account;

import com.games.gp.sdks.game.theroad.guest.AccGuestLoginData;
import com.games.gp.sdks.inf.IGameUser;

public class TheroadGameUser implements IGameUser {
    @Override
    public String getUserId() {
        // True only when the saved status is GUEST. A missing or ACCOUNT status falls through to
        // the account data.
        boolean bGuestLogin = AccGuestLoginData.Instance().getGuestLogin();
        String userId;
        if (bGuestLogin) {
            userId = AccGuestLoginData.Instance().getGuid();
        } else {
            userId = AccUserLoginData.Instance().getGuid();
        }
        return userId;
    }

    @Override
    public String getNickName() {
        boolean bGuestLogin = AccGuestLoginData.Instance().getGuestLogin();
        String nickname;
        if (bGuestLogin) {
            nickname = AccGuestLoginData.Instance().getMnickname();
        } else {
            nickname = AccUserLoginData.Instance().getMnickname();
        }
        return nickname;
    }

    @Override
    public String updateUserInfo(String userId, String nickName) {
        return AccountNet.updateNickName(nickName);
    }

    @Override
    public long getRegTime() {
        boolean bGuestLogin = AccGuestLoginData.Instance().getGuestLogin();
        long regTime;
        if (bGuestLogin) {
            regTime = AccGuestLoginData.Instance().getMregtime();
        } else {
            regTime = AccUserLoginData.Instance().getMregtime();
        }
        return regTime;
    }

    @Override
    public boolean isUseAccount() {
        return true;
    }
}
