/*
 * Synchronous mail requests that post a JSON body to the AccountUrlConfig mail addresses. Each
 * returns the response text, or an empty string after printing any exception.
 */
package com.games.gp.sdks.dreamfarm.mail;

import com.games.gp.sdks.dreamfarm.account.AccountUrlConfig;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

public class MailNet {

	public static String getMail() {
		JSONObject postData = new JSONObject();
		try {
			return GPHttp.postString(AccountUrlConfig.getUrl_MailGet(), "", postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String ReceiveMail(String mailid) {
		JSONObject postData = new JSONObject();
		try {
			// The id string is sent as given, under mail_ids.
			postData.put("mail_ids", mailid);
			return GPHttp.postString(AccountUrlConfig.getUrl_MailReceive(), "", postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
