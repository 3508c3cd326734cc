/*
 * Serves the logged-in account to IGameUser callers by reading the AccUserLoginData singleton;
 * getUserId rereads the stored guid from preferences on each call.
 */
package com.games.gp.sdks.forgeshop.account;

import com.games.gp.sdks.inf.IGameUser;

public class ForgeShopGameUser implements IGameUser {

    public String getUserId()
    {
        return AccUserLoginData.Instance().getGuid();
    }

    public String getNickName()
    {
        return AccUserLoginData.Instance().getMnickname();
    }

    public long getRegTime()
    {
        return AccUserLoginData.Instance().getMregtime();
    }

    public boolean  isUseAccount()
    {
        return true;
    }

    /**
     * Ignores both arguments and returns "" without changing any stored data.
     */
    public String updateUserInfo(String propertys, String vals)
    {
        return "";
    }
}
