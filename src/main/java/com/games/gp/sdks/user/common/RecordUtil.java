/*
 * Static helpers that store and read string and long values in named SharedPreferences files
 * opened in private mode. Each public method forwards to a private helper that opens the file by
 * name on every call, so no handles or state are held between calls. Writes and removals are
 * committed with apply.
 */
package com.games.gp.sdks.user.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class RecordUtil {
	
	public static void writeRecord(Context context, String xmlFile, String key, String value){
	    	writeSharedPreferences(context, xmlFile, key, value);
	}
	
	public static void writeRecord(Context context, String xmlFile, String key, long value) {
		writeSharedPreferences(context, xmlFile, key, value);
	}
  
	public static void removeRecord(Context context, String xmlFile, String key){
		removeSharedPreferences(context, xmlFile, key);
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public static String readRecord(Context context, String xmlFile, String key){
	    	return readSharedPreferences(context, xmlFile, key);
	}

	/**
	 * Returns -1 when the key is absent, which cannot be told apart from a stored -1.
	 */
	public static long readLong(Context context, String xmlFile, String key) {
		return readSharedPreferencesLong(context, xmlFile, key);
	}
  
	public static HashMap<String, String> readAllRecord(Context context, String xmlFile) {
		return readAllSharedPreferences(context, xmlFile);
	}
	
	@SuppressWarnings("unchecked")
	private static HashMap<String, String> readAllSharedPreferences(Context context, String xmlFile){
		HashMap<String, String> hashMap = null;
	    try {
	    	SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFile, Context.MODE_PRIVATE);
		    Map<String, String> map = (Map<String, String>) sharedPreferences.getAll();
		    // The result of getAll is cast to HashMap. If that cast or the read throws, the
		    // exception is logged and null is returned instead of an empty map.
		    hashMap = (HashMap<String, String>) map;
		} catch(Exception e) {
			Logger.printStackTrace(e);
		}
	    return hashMap; 
	}
	
	private static String readSharedPreferences(Context context, String xmlFile, String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFile, 
				Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}

	private static long readSharedPreferencesLong(Context context, String xmlFile, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFile,
				Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, -1);
	}
  
	private static void removeSharedPreferences(Context context,	String xmlFile, String key){
	    SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFile,
		    		Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.remove(key);
		// apply changes the in-memory values immediately and writes to disk in the background, so
		// a read right after sees the change.
		editor.apply();
	}
	
	private static void writeSharedPreferences(Context context, String xmlFile, String key, 
			String value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	private static void writeSharedPreferences(Context context, String xmlFile, String key,
											   long value){
		SharedPreferences sharedPreferences = context.getSharedPreferences(xmlFile, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}


}
