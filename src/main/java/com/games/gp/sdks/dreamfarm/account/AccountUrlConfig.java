/*
 * Builds the server addresses that the account, activity, archive, mail and monitor requests post
 * to. Each getter joins the fixed host from getHost with one relative path. The host ends in a
 * slash and the paths start without one, so getUrl_Login yields the host followed by
 * v1/user/loginGp. The public path fields are non-final statics, so reassigning one changes what
 * its getter returns from then on.
 */
package com.games.gp.sdks.dreamfarm.account;

public class AccountUrlConfig {
	public static String URL_ACCOUNT_HEART = "v1/user/heartBeat";
	public static String URL_ACCOUNT_LOGIN = "v1/user/loginGp";
	public static String URL_GUEST_BIND = "api/user/bindAccount";

	//存档
	public static String URL_ARCHIVE_UPLOAD = "v1/archive/upload";
	public static String URL_ARCHIVE_GETMY = "v1/archive/get";
	public static String URL_ARCHIVE_GETALL = "v1/archive/getAll";

	//邮件
	public static String URL_MAIL_GET = "v1/mail/getAll";
	public static String URL_MAIL_RECEIVE = "v1/mail/receive";

	public static String URL_MONITOR_CHECK = "v1/monitor/check";

	/**
	 * Private, so it is reachable only through getPayinfo.
	 */
	private static String payinfo ="v1/user/getPayInfo";

	/**
	 * The path is written inline rather than kept in a field, so only editing this method changes
	 * it.
	 */
	public static String getAccountCheckInfoUrl() {
		return getHost() + "v1/user/accountNode";
	}

	public static String getUrl_Login() {
		return getHost() + URL_ACCOUNT_LOGIN;
	}

	public static String getUrl_Heart() {
		return getHost() + URL_ACCOUNT_HEART;
	}

	public static String getUrl_GuestBind() {
		return getHost() + URL_GUEST_BIND;
	}

	public static String getPayinfo(){return getHost() + payinfo;}


//---------活动-----------------------------------------------------------------------------------------------------------------------------

	private static String getActivity = "v1/activity/getActivity";

	private static String check = "v1/activity/check";


	public static String GetActivity() {
		return getHost() + getActivity;
	}

	public static String GetCheck() {
		return getHost() + check;
	}


	//存档
	public static String getUrl_UploadArchive() {
		return getHost() + URL_ARCHIVE_UPLOAD;
	}

	public static String getUrl_getMyArchive() {
		return getHost() + URL_ARCHIVE_GETMY;
	}

	public static String getUrl_getAllArchive() {
		return getHost() + URL_ARCHIVE_GETALL;
	}

	//邮件
	public static String getUrl_MailGet() {
		return getHost() + URL_MAIL_GET;
	}

	public static String getUrl_MailReceive() {
		return getHost() + URL_MAIL_RECEIVE;
	}

	public static String getUrl_MonitorCheck() {
		return  getHost() +URL_MONITOR_CHECK;
	}

	/**
	 * Every getter reads the host from here; its trailing slash is what separates it from each
	 * path.
	 */
	private static String getHost() {
		return "https://game-api.example/";
	}

}
