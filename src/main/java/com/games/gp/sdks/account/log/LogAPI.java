/*
 * Static facade that Unity calls to record and send game logs through the LogBiz singleton.
 * initLogT passes a log type to LogBiz.initLog. The setters fill single death, consume, charge and
 * page fields in LogBiz, and sendLog or sendLogT hand a log type to LogBiz to send. sendPageLogT
 * skips LogBiz and posts its data through LogsNetHelper on a background thread, gated by the
 * per-type switches in Constants.arrLogInit.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.logs.LogBiz;
import com.games.gp.sdks.logs.LogsNetHelper;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.Logger;

public class LogAPI {

	/**
	 * 初始化需要记录的日志
	 */
	public static void initLogT(int logtype) {
		Logger.i("initLogT : logType = "+logtype);
		LogBiz.getInstance().initLog(logtype);
	}

	/**
	 * 发送日志
	 */
	public static void sendLog(int logtype) {
		Logger.i("sendLogT : logType = "+logtype);
		// Exceptions from LogBiz are printed and dropped so a failed send never reaches the
		// caller; sendLogT does the same.
		try {
			LogBiz.getInstance().sendLog(logtype);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送日志
	 */
	public static void sendLogT(int logtype,String callback) {
		Logger.i("sendLogT : logType = "+logtype+"callback = "+callback);
		try {
			// The callback string is handed to LogBiz unchanged; its use is decided there.
			LogBiz.getInstance().sendLog(logtype,callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送日志
	 */
	public static void sendPageLogT(int logtype,final String data,String callback) {
		Logger.i("sendLogT : logType = "+logtype+"  data= + "+data+"  callback = "+callback);
		try {
			if (Constants.arrLogInit == null) {
				return;
			}

			// Log types are 1-based: type 3 reads arrLogInit[2], and only a value of exactly 1
			// lets the log through. Type 0, or one past the array's end, throws
			// ArrayIndexOutOfBoundsException, which the outer catch prints, and nothing is sent.
			if (Constants.arrLogInit[logtype - 1] != 1) {
				return;
			}
			 // The network call runs on a new thread so the caller is not blocked; its failures
			 // are caught inside the thread because the outer try cannot see them.
			 new Thread(){
			     public void run(){
			         try {
						Logger.i("new page log ----> "+data);
						 // The first argument is always the empty string here; data is passed as
						 // received.
						 LogsNetHelper.getInstance().addRechargeLog("", data);

					 } catch (Exception e) {
						 e.printStackTrace();
					 }
			     };
			 }.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each setter from here on passes its value unchanged to the LogBiz setter of matching name
	 * and sends nothing itself.
	 */
	public static void setDeathScore(int data) {
		LogBiz.getInstance().setDeathScore(data);
	}
	
	public static void setDeathDistance(int data) {
		LogBiz.getInstance().setDeathDistance(data);
	}
	
	/**
	 * Forwarded to LogBiz.setDeadRoadName, the one setter here whose target name differs.
	 */
	public static void setDeathRoadName(int data) {
		LogBiz.getInstance().setDeadRoadName(data);
	}
	
	public static void setDeathRevieveCount(int data) {
		LogBiz.getInstance().setDeathRevieveCount(data);
	}
	
	public static void setDeathItemCosts(String data) {
		LogBiz.getInstance().setDeathItemCosts(data);
	}
	
	public static void setDeathDiamondNum(int data) {
		LogBiz.getInstance().setDeathDiamondNum(data);
	}
	
	public static void setDeathResult(int data) {
		LogBiz.getInstance().setDeathResult(data);
	}
	
	public static void setDeathItems(String data) {
		LogBiz.getInstance().setDeathItems(data);
	}
	
	public static void setDeathGameStar(int data) {
		LogBiz.getInstance().setDeathGameStar(data);
	}
	
	public static void setDeathCoinCollection(int data) {
		LogBiz.getInstance().setDeathCoinCollection(data);
	}
	
	public static void setDeathGameTime(int data) {
		LogBiz.getInstance().setDeathGameTime(data);
	}
	
	public static void setDeathPath(int data) {
		LogBiz.getInstance().setDeathPath(data);
	}
	
	public static void setDeathHeroId(String data) {
		LogBiz.getInstance().setDeathHeroId(data);
	}
	
	public static void setConsumeItemId(int data) {
		LogBiz.getInstance().setConsumeItemId(data);
	}
	
	public static void setConsumeDistance(int data) {
		LogBiz.getInstance().setConsumeDistance(data);
	}
	
	public static void setConsumeMaxLevel(int data) {
		LogBiz.getInstance().setConsumeMaxLevel(data);
	}
	
	public static void setConsumeCardNum(int data) {
		LogBiz.getInstance().setConsumeCardNum(data);
	}
	
	public static void setConsumeDiamondNum(int data) {
		LogBiz.getInstance().setConsumeDiamondNum(data);
	}
	
	public static void setConsumePath(int data) {
		LogBiz.getInstance().setConsumePath(data);
	}
	
	public static void setConsumeHeroId(String data) {
		LogBiz.getInstance().setConsumeHeroId(data);
	}
	
	/**
	 * Charge money is the only float field; other numeric fields are ints.
	 */
	public static void setChargeMoney(float data) {
		LogBiz.getInstance().setChargeMoney(data);
	}

	public static void setChargeMaxLevel(int data) {
		LogBiz.getInstance().setChargeMaxLevel(data);
	}

	public static void setChargeId(int data) {
		LogBiz.getInstance().setChargeId(data);
	}

	public static void setChargeLevel(int data) {
		LogBiz.getInstance().setChargeLevel(data);
	}

	public static void setChargePath(int data) {
		LogBiz.getInstance().setChargePath(data);
	}

	public static void setChargeHeroId(String data) {
		LogBiz.getInstance().setChargeHeroId(data);
	}

	public static void setChargeParam(String data) {
		LogBiz.getInstance().setChargeParam(data);
	}

	public static void setChargeParam2(String data) {
		LogBiz.getInstance().setChargeParam2(data);
	}

	public static void setConsumeParam(String data) {
		LogBiz.getInstance().setConsumeParam(data);
	}

	public static void setConsumeParam2(String data) {
		LogBiz.getInstance().setConsumeParam2(data);
	}

	public static void setDeathParam(String data) {
		LogBiz.getInstance().setDeathParam(data);
	}

	public static void setDeathParam2(String data) {
		LogBiz.getInstance().setDeathParam2(data);
	}

	/**
	 * Page fields are set like the others, but sendPageLogT does not read them; it sends only its
	 * own data argument.
	 */
	public static void setPageType(int data) {
		LogBiz.getInstance().setPageType(data);
	}

	public static void setPageFrom(String data) {
		LogBiz.getInstance().setPageFrom(data);
	}

	public static void setPageTo(String data) {
		LogBiz.getInstance().setPageTo(data);
	}

	public static void setPageRemark(String data) {
		LogBiz.getInstance().setPageRemark(data);
	}

	public static void setPageParam(String data) {
		LogBiz.getInstance().setPageParam(data);
	}

	public static void setPageParam2(String data) {
		LogBiz.getInstance().setPageParam2(data);
	}
}
