/*
 * Contract a sign-in platform fulfils: report a stored user id, run an asynchronous login that
 * answers through a callback, log out, supply icon and label resources, and say whether it can
 * run.
 */
package com.games.gp.sdks.login.plats;

import android.app.Activity;
import android.content.Context;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.models.LoginResultMsg;

/**
 * One sign-in platform. Implementations live in the impl package, named by LoginPlat, and are
 * created by reflection through a public no-arg constructor.
 */
public interface ILogin {
    String getUserId(Context context);

    void doLogin(Activity act, Action<LoginResultMsg> callback);

    void logout();

    int getIconRes();

    int getLableRes();

    boolean canLogin(Context ctx);

    boolean enable();
}
