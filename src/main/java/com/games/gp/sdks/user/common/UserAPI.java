/*
 * Static entry points for account actions: each call builds a fresh UserBiz around the given
 * context, or the current activity, and delegates to it. getUid and getRegTime prefer the cached
 * current account and fall back to the stored last-login record.
 */
package com.games.gp.sdks.user.common;

import android.content.Context;

import com.games.gp.sdks.utils.GlobalHelper;

public class UserAPI {

	/**
	 * 快速注册
	 */
	public static User quickReg(Context context) {
		return new UserBiz(context).quickReg();
	}
	
	/**
	 * 登录
	 * 
	 * @param userName 登录用户名
	 */
	public static User login(Context context, String userName) {
		return new UserBiz(context).login(userName);
	}

	public static User getLastLoginRecord(Context context)
	{
		return new UserBiz(context).getLastLoginRecord();
	}
	
	/*
	 * 获取用户的uid
	 * 
	 * @return uid
	 */
	public static String getUid() {
		String uid = "";
		User user = getLastLoginUser();
		if (user != null) {
			uid = user.uid;
		}

		return uid;
	}
	
	public static long getRegTime(){
		long regTime = 0;
		User user = getLastLoginUser();
		if (null != user) {
			regTime = user.regTime;
		}

		return regTime;
	}
	
	/**
	 * Any exception, such as a missing current activity, is printed and yields null, which getUid
	 * and getRegTime turn into "" and 0.
	 */
	private static User getLastLoginUser(){
		User user = null;
		try {
			user = Cache.curAccount;
			if(null == user){
				user = new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;

	}
	
	public static void clearLastLoginRecord(){
		new UserBiz(GlobalHelper.getmCurrentActivity()).clearLastLoginRecord();
	}
}
