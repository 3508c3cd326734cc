/*
 * Runs the login flow and logout on top of the last login stored by LoginHelper. show offers the
 * saved account through AutoLoginDialog when both a platform and a user id are stored. Otherwise,
 * or when the user switches, it opens LLoginDialog. Only a successful LLoginDialog result is saved
 * back, and every result is passed to the caller's callback.
 */
package com.games.gp.sdks.login.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.biz.LoginHelper;
import com.games.gp.sdks.login.dialog.AutoLoginDialog;
import com.games.gp.sdks.login.dialog.LLoginDialog;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginManager;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

/**
 * 统一的登录接口
 */
public class LoginAPI {

	/**
	 * 获取上次的登录账号
	 */
	public static String getLastLoginUserId() {
		return LoginHelper.getLastLoginUserId( GlobalHelper.getmCurrentActivity() );
	}

	public static void show( final Action<LoginResultMsg> callback ) {

		final Context context = GlobalHelper.getmCurrentActivity();
		final LoginPlat plat = LoginHelper.getLastLoginType( context );
		final String userId = LoginHelper.getLastLoginUserId( context );

		// Both a known platform and a non-empty id are needed, and quitLogin clears both, so after
		// a logout the full dialog opens.
		if( plat != LoginPlat.NULL && !TextUtils.isEmpty( userId ) ) {
			AutoLoginDialog dialog = new AutoLoginDialog(context, userId, new AutoLoginDialog.AutoLoginDialogCallback() {
				@Override
				public void allowLogin() {
					// Accepting the saved account reports success with the stored platform and id;
					// no platform call is made here and nothing is stored again.
					LoginResultMsg msg = new LoginResultMsg(plat);
					msg.status = LoginStatus.SUCCESS;
					msg.platID = userId;
					if (callback != null) {
						callback.onResult(msg);
					}
				}

				@Override
				public void switchLogin() {
					showDialog(context, callback);
				}
			});
			dialog.show();
		}
		else
		{
			showDialog( context, callback );
		}
	}

	private static void showDialog(final Context context, final Action<LoginResultMsg> callback) {
		LLoginDialog dialog = new LLoginDialog(context, new Action<LoginResultMsg>() {
			@Override
			public void onResult(LoginResultMsg data) {

				// Only successful results are saved, so a failure leaves the previously stored
				// account in place.
				if (data.status == LoginStatus.SUCCESS) {
					LoginHelper.setLastLoginType(context, data.mPlat, data.platID);
				}

				if (callback != null) {
					callback.onResult(data);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 退出
	 */
	public static void QuitLogin()
	{
		Activity activity = GlobalHelper.getmCurrentActivity();
		LoginPlat plat = LoginHelper.getLastLoginType( activity );
		Logger.i( "quit1: " + plat );
		if( plat != LoginPlat.NULL )
		{
			ILogin login = LoginManager.getImpl( plat );
			Logger.i( "quit2: " + login );
			if( login != null )
			{
				Logger.i( "退出: " + plat );
				login.logout();
			}
		}
		// Stored values are cleared even when no platform or implementation was found.
		LoginHelper.quitLogin( activity );
	}
}
