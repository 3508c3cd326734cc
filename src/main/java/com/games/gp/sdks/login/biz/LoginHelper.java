/*
 * Stores the last login platform and user id in SharedPreferences named after the package, using
 * two string keys that are written and cleared together.
 */
package com.games.gp.sdks.login.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.games.gp.sdks.login.plats.LoginPlat;

public class LoginHelper {

	private static SharedPreferences getSP( Context context )
	{
		return context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE );
	}

	/**
	 * 设置上次登录类型
	 */
	public static void setLastLoginType( Context context , LoginPlat plat , String userId )
	{
		 // apply writes to disk in the background, but the values can be read at once from the
		 // same preferences.
		 getSP( context ).edit().putString( "_gp_login_type_", plat.name() ).putString( "_gp_login_userId_", userId ).apply();
	}

	/**
	 * 获取登录类型
	 */
	public static LoginPlat getLastLoginType( Context context )
	{
		String key = getSP( context ).getString( "_gp_login_type_", "" );
		if( TextUtils.isEmpty( key ) )
		{
			return LoginPlat.NULL;
		}

		// valueOf throws for a name with no matching LoginPlat constant, and that case maps to
		// NULL just like an empty value.
		try{
			return LoginPlat.valueOf( key );
		}
		catch ( Exception e )
		{
			return LoginPlat.NULL;
		}
	}

	/**
	 * 获取上次的登录账号
	 */
	public static String getLastLoginUserId( Context context )
	{
		return getSP( context ).getString( "_gp_login_userId_", "" );
	}

	/**
	 * 退出
	 */
	public static void quitLogin( Context context )
	{
		// Writes empty strings rather than removing the keys, so readers then see NULL and "" as
		// on a fresh install.
		getSP( context ).edit().putString( "_gp_login_type_", "" ).putString( "_gp_login_userId_", "" ).apply();
	}
}
