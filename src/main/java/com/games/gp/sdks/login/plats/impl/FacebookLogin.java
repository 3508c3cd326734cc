/*
 * Reports an immediate success with no user interaction, using the Android ID plus "_2" as the
 * user ID. Its enable returns false, so LoginManager leaves it out of the list the dialog shows.
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.Sysgetter;

public class FacebookLogin implements ILogin {
    @Override
    public String getUserId(Context context) {
        return Sysgetter.getAndroidId(context) + "_2";
    }

    @Override
    public void doLogin(Activity act, Action<LoginResultMsg> callback) {
        // The callback runs synchronously on the calling thread, before doLogin returns.
        LoginResultMsg retMsg = new LoginResultMsg(LoginPlat.Facebook);
        retMsg.platID = getUserId(act);
        retMsg.status = LoginStatus.SUCCESS;
        retMsg.message = "";
        callback.onResult(retMsg);
    }

    @Override
    public void logout() {
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public int getLableRes() {
        return 0;
    }

    @Override
    public boolean canLogin(Context ctx) {
        return true;
    }

    @Override
    public boolean enable() {
        return false;
    }
}
