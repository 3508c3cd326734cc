/*
 * Records one purchase at a time as a JSON object kept in tmp.log under the current activity's
 * files directory, adding timings and results as the purchase moves through its stages. On
 * endSession the finished record is appended to the JSON array in pay.log, and every queued record
 * is then uploaded. Each stage method reads the whole temporary object, adds keys and writes it
 * back, so the stages must follow startSession, which stores the base time bt that later durations
 * count from. mTmpLogLock guards tmp.log and mLogLock guards pay.log, and the two are never held
 * at once. Records leave pay.log only when the server answers with a nonzero status.
 */
package com.games.gp.sdks.pay;

import android.content.Context;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.configs.LogUrlConfig;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayLogManager {
	/**
	 * Serialises read-modify-write of pay.log across writeToFile, flush and removeLog, which run
	 * both on the caller's thread and on pool threads.
	 */
	private static final Lock mLogLock = new ReentrantLock();
	private static final Lock mTmpLogLock = new ReentrantLock();
	/**
	 * File paths are built from the activity returned by GlobalHelper, so the path helpers need a
	 * current activity.
	 */
	private static Context getContext() {
		return GlobalHelper.getmCurrentActivity();
	}

	/**
	 * Game start time in epoch milliseconds; while it stays 0, the "st" field holds seconds since
	 * the epoch rather than seconds since game start.
	 */
	public static long gameStartTime  = 0;

	public static boolean issendlog(){
		return true;
	}
	public static void startSession(Context context, int cId,String goodsName, String goodsPrice, String payType) {
		if(!issendlog()){
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("cid", cId);
			json.put("product", goodsName);
			json.put("price", goodsPrice);
			json.put("payT",payType);
			// bt is the session key: later durations count from it, and removeLog matches uploaded
			// records by it.
			json.put("bt", System.currentTimeMillis());
			json.put("st", (System.currentTimeMillis() - gameStartTime)/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}

	public static void addRetStatus(PayResultCode resultCode,String msg){
		if(!issendlog()){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("code",resultCode.code);
			json.put("cMsg",msg);
			// Seconds from start to result: for example, bt 1,000,000 and now 1,045,500 give 45. A
			// missing bt reads as 0, which gives seconds since the epoch.
			json.put("rt", (System.currentTimeMillis() - json.optLong("bt",0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}

	public static void startCheck(){
		if(!issendlog()){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("ck",  (System.currentTimeMillis() - json.optLong("bt",0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}
	public static void endCheck(boolean result, String msg){
		if(!issendlog()){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("cr",result?"1":"0");
			json.put("ct", (System.currentTimeMillis() - json.optLong("bt", 0))/1000);
			json.put("crm",msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}

	public static void addError(String msg){
		if(!issendlog()){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			String oldErr = json.optString("err");
			// Messages accumulate joined by "#": "a" and then "b" yields "a#b".
			oldErr = "".equals(oldErr) ? msg : oldErr + "#" + msg;
			json.put("err", oldErr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToTmpFile(json);
	}

	public static void endSession(){
		if(!issendlog()){
			return;
		}
		JSONObject json = readTmpJson();
		try {
			json.put("end", (System.currentTimeMillis() - json.optLong("bt",0))/1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Order matters here: the record is appended to pay.log first, then tmp.log is dropped,
		// then the queue is uploaded; clearing first would lose the record.
		try {
			writeToFile(json);
			clearTmpFile();
			flush(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the queue once under mLogLock, then posts each record on its own pool task without the
	 * lock; a task deletes its record only after a nonzero status. flushOld marks every sent
	 * record with "flush":1.
	 */
	public static void flush(final  boolean flushOld){
		if(!issendlog()){
			return;
		}
		// A record left in tmp.log by a session that never reached endSession is first moved into
		// the queue, flagged, so that it is sent too.
		checkTmp();
		JSONArray logs = null;
		mLogLock.lock();
		try {
			logs = readLogs();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mLogLock.unlock();
		}
		if(logs == null || logs.length() == 0){
			return;
		}

		if(!issendlog()){
			return;
		}

		Logger.i("logs.length=="+logs.length());
		for(int i = 0 ; i < logs.length();i++){
			try{
				final JSONObject json = logs.getJSONObject(i);
				ThreadPool.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject postJson = new JSONObject();
							if(flushOld){
								json.put("flush",1);
							}
							// send_time is added to the record only after the record has been
							// copied into pay_data.
							postJson.put("pay_data", json.toString());
							json.put("send_time", System.currentTimeMillis());
							String ret = GPHttp.postString(LogUrlConfig.URL_SDK_PAY_LOG, "", AloneParams.getBasicParams(postJson));
							JSONObject respJson = null;
							if(ret != null && !"".equals(ret)){
								respJson = new JSONObject(ret);
							}
                            // An empty or missing response leaves the record in pay.log for a
                            // later flush; a non-JSON response throws and is caught below.
                            if(respJson == null) return;
							if(respJson.optInt("status",0) != 0){
								removeLog(json.optLong("bt",0));
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				});
			}catch (Exception e){e.printStackTrace();}
		}
	}
 
	/**
	 * Only a temporary object holding cid, as written by startSession, is moved; an empty or
	 * partial object is left where it is.
	 */
	private static void checkTmp(){
		if(!issendlog()){
			return;
		}
		JSONObject json = readTmpJson();
		if(json == null || !json.has("cid"))
			return;
		try {
			// flag 1 marks a record recovered from tmp.log rather than closed by endSession.
			json.put("flag",1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeToFile(json);
		clearTmpFile();
	}
	
	private static String getTmpPath(){
		return getContext().getFilesDir()+ "/tmp.log";
	}
	
	private static String getLogPath(){
		return  getContext().getFilesDir() + "/pay.log";
	}
	
	private static void writeToTmpFile(JSONObject json){
		if(!issendlog()){
			return;
		}
		mTmpLogLock.lock();
		try {
			FileUtil.writeJSONObject(getTmpPath(), json);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mTmpLogLock.unlock();
		}
	}
	
	/**
	 * Never returns null while logging is on: a missing or unreadable file yields an empty object,
	 * so callers can put keys into it directly.
	 */
	private static JSONObject readTmpJson(){
		if(!issendlog()){
			return null;
		}
		mTmpLogLock.lock();
		try {
	    	JSONObject json = FileUtil.readJSONObject(new File(getTmpPath()));
	    	if(json == null){
	    		json = new JSONObject();
	    	}
	    	return json;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mTmpLogLock.unlock();
		}
		return new JSONObject();
	}
	
	private static void clearTmpFile(){
		if(!issendlog()){
			return;
		}
		mTmpLogLock.lock();
		try {
	    	File file = new File(getTmpPath());
	    	if(file.exists()){
	    		file.delete();
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mTmpLogLock.unlock();
		}
	}
	
	private static void writeToFile(JSONObject json){
		if(!issendlog()){
			return;
		}
		mLogLock.lock();
		try {
			Logger.e("writeToFile");
			JSONArray logs = readLogs();
			if(logs == null){
				logs = new JSONArray();
			}
			logs.put(json);
			FileUtil.writeJSONArray(getLogPath(), logs);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLogLock.unlock();
		}
	}
	
	/**
	 * Takes no lock itself; every caller holds mLogLock around it. Returns null when the file is
	 * absent or cannot be read.
	 */
	private static JSONArray readLogs(){
		if(!issendlog()){
			return null;
		}
	    try {
	    	return FileUtil.readJSONArray(new File(getLogPath()));
	    } catch (Exception e) {
			e.printStackTrace();
		}
	    return null;
	}
	
	/**
	 * Rewrites pay.log without every record whose bt equals the given value, so records that share
	 * a start time are removed together.
	 */
	private static void removeLog(long bt){
		if(!issendlog()){
			return;
		}
		mLogLock.lock();
		try {
	    	JSONArray logs = readLogs();
	    	if(logs != null){
		    	JSONArray newLogs = new JSONArray();
		    	for(int i= 0; i< logs.length();i++){
		    		try {
						JSONObject json = logs.getJSONObject(i);
						if(json.optLong("bt") != bt){
							newLogs.put(json);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		    	}
				FileUtil.writeJSONArray(getLogPath(), newLogs);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mLogLock.unlock();
		}
	}
	
	public enum PayResultCode{
		//支付成功
		SUCCESS(100),
		//支付初始化失败
		INITIALIZE_FAIL(101),

		//支付其他异常
		OTHERS(102);
		
		/**
		 * The value that addRetStatus writes under "code".
		 */
		int code;
		PayResultCode(int code){
			this.code = code;
		}
	}
}
