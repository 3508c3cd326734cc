/*
 * Answers remote config lookups with the caller's defaults and shows an update prompt. isHasKey
 * reports false for every key, getToken passes "" to a non-null listener, and waitRemoteConfig
 * passes false. showUpdateDialog builds a modal alert on the current activity, and the shared
 * isUpdatingShowing flag keeps a second copy from opening.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FirebaseRemoteConfigManager {
	/**
	 * Set just before the dialog is built and cleared in both button handlers. The dialog cannot
	 * be cancelled any other way, so those handlers are the only paths that reset it.
	 */
	private static AtomicBoolean isUpdatingShowing = new AtomicBoolean(false);
	public static String getString(String key,String defaultValue){
		return defaultValue;
	}
	public static void getToken(Action<String> listener){
		if(listener != null){
			listener.onResult("");
		}
	}
	public static boolean getBoolean(String key,boolean defaultValue){
		return defaultValue;
	}
	public static long getLong(String key,long defaultValue){
		return defaultValue;
	}
	public static double getDouble(String key,double defaultValue){
		return defaultValue;
	}
	
	public static boolean isHasKey(String key){
		return false;
	}
	public static void checkUpdate() {
	}
	
	
	//显示更新框
	public static void showUpdateDialog(final boolean isForce){
		// The Builder constructor that takes a theme needs API 11, so older systems get no dialog.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		if(isUpdatingShowing.get()){
			return;
		}
		final Activity activity = GlobalHelper.getmCurrentActivity();
		String updateTitle = Utils.getString(activity,"gp_update_title","");
		String updateMessage = Utils.getString(activity, "gp_update_message", "");
		String btnConfirm = Utils.getString(activity, "gp_update_btnConfirm","");
		String btnCancel = Utils.getString(activity, "gp_update_btnCancel","");
		// When that package is not installed, the message and the confirm label are swapped for
		// alternate strings, while the cancel label stays the same.
		if(!Utils.isInstall(activity,"ru.vk.store")){
			updateMessage = Utils.getString(activity, "gp_update_btnNoInstall", "");
			btnConfirm = Utils.getString(activity, "gp_update_btnOK", "");
		}
		isUpdatingShowing.set(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		builder.setTitle(updateTitle);
		builder.setMessage(updateMessage);
		builder.setPositiveButton(btnConfirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isUpdatingShowing.set(false);
				Utils.jumpToRustoreAPP();
				// With isForce true, both buttons end the process with exit code 0.
				if(isForce){
					System.exit(0);
				}
			}
		});
		builder.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isUpdatingShowing.set(false);
				if(isForce){
					System.exit(0);
				}
			}
		});
		Dialog curDialog = builder.create();
		curDialog.setCanceledOnTouchOutside(false);
		curDialog.setCancelable(false);
		curDialog.show();
	}
	
	public static void waitRemoteConfig(Action<Boolean> listener) {
		listener.onResult(false);
	}
}
