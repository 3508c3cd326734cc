/*
 * Static helpers shared across the SDK. The channel and game ids come from a properties asset and
 * are cached in static fields after the first successful load. Other helpers query PackageManager
 * for installed packages, versions and manifest meta-data, resolve resources by name, build
 * dialogs and state drawables, and launch store or browser intents. Dialog helpers post their work
 * through GlobalHelper.runOnUIThread, and many helpers take their context from
 * GlobalHelper.getmCurrentActivity, so that activity must be set before they run. Static state
 * also holds a push token with its Unity callback target, and a one-shot latch that
 * setPrivacyResult releases so that waitForPrivacyStats callers can go on.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.games.gp.sdks.inf.Action;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class Utils {
    private static final String AUTHORITY = "com.joym.gsdkjoym.provider";
    /**
     * Content URI built from AUTHORITY; isSanBox queries it and looks only at whether any row
     * comes back.
     */
    private static final Uri STUDENT_URI = Uri.parse("content://" + AUTHORITY + "/student");

    /**
     * Empty means not loaded yet: getChannelId fills it from the properties asset and then serves
     * the cached value.
     */
    private static String chanid = "";
    /**
     * -1 marks "not loaded"; once getAppId stores any value of 0 or more, that value is returned
     * without reading the asset again.
     */
    private static int gameid = -1;
    /**
     * Push token, written by setFireToken or sendUnityFireToken and read back by getFireToken.
     */
    private static String mFireToken = "";
    /**
     * Unity object and method names set by setFireBaseTokenEvent; both stay empty strings until
     * that call.
     */
    private static String mFBSTKObjName = "";
    private static String mFBSTKCallbackName = "";
    /**
     * Count of 1, so one setPrivacyResult call releases every waiter; nothing here reassigns it,
     * so after release all later waits return at once.
     */
    private static CountDownLatch mPrivacyStatsLatch = new CountDownLatch(1);

    /**
     * True only when a package with the name passed to isInstall is installed on the device of the
     * current activity.
     */
    public static boolean isSendTestLog() {
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.joym.log.test");
    }

    /**
     * If the asset cannot be loaded, "" is returned and nothing is cached, so the next call
     * retries. A missing channelId key stores null, which TextUtils.isEmpty treats as empty, so
     * that case is also reloaded on each call and returns null.
     */
    public static String getChannelId(Context context) {
        if(TextUtils.isEmpty(chanid)) {
            Properties p = getProperties(context);
            if(p == null) {
                return "";
            }
            chanid = p.getProperty("channelId");
        }
        return chanid;
    }

    /**
     * If the asset cannot be loaded, 0 is returned without caching. A missing or non-numeric
     * gameId makes parseInt throw, so 0 is cached and the asset is not read again.
     */
    public static int getAppId(Context context) {
        if(gameid < 0){
            Properties p = getProperties(context);
            if(p == null){
                return 0;
            }
            try{
                gameid = Integer.parseInt(p.getProperty("gameId"));
            }catch(Exception e){
                gameid = 0;
            }
        }
        return gameid;
    }

    /**
     * Reads the whole asset through FileUtil.read, drops the first five characters, passes the
     * rest with the fixed key to FileUtil.readEncrypt, and loads the result as UTF-8 properties.
     * Any failure, such as a missing asset or text shorter than five characters, is printed and
     * gives null, which both callers handle.
     */
    private static Properties getProperties(Context context){
        try {
            AssetManager am = context.getAssets();
            InputStream ins = am.open("cha.chg");
            Properties p = new Properties();
            String str = FileUtil.read(ins).substring(5);
            str = FileUtil.readEncrypt(str, 0xFFFEFFFF);
            ins = new ByteArrayInputStream(str.getBytes("UTF-8"));
            p.load(ins);
            ins.close();
            return p;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public static boolean isInstallGooglePlay(Context context){
        return isInstall(context, "com.android.vending");
    }
    public static boolean isInstallFB(){
        return isInstall(GlobalHelper.getmCurrentActivity(), "com.facebook.katana");
    }
    /**
     * A NameNotFoundException, or any other exception (a null name included), is caught and gives
     * false. Example: "com.example.app&x=1" is looked up as "com.example.app".
     */
    public static boolean isInstall(Context context, String packageName){
        try
        {
            packageName = getRealPackageName(packageName);
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null)
            {
                return true;
            }
        }
        catch (Exception localException)
        {
        }
        return false;
    }

    /**
     * Starts the package's default launch activity.
     */
    public static void openApp(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        Intent it = pm.getLaunchIntentForPackage(packageName);
        // null when the package is not installed or has no launch activity
        if (it == null) return;
        context.startActivity(it);
    }

    /**
     * Same as the two-argument form, but copies the extras in bd into the launch intent first.
     */
    public static void openApp(String packageName, Context context, Bundle bd) {
        PackageManager pm = context.getPackageManager();
        Intent it = pm.getLaunchIntentForPackage(packageName);
        if (it == null) return;
        it.putExtras(bd);
        context.startActivity(it);
    }
    /**
     * Cuts at the first '&' only: "a.b&c&d" becomes "a.b", and a name without '&' comes back
     * unchanged.
     */
    public static String getRealPackageName(String packageName){
        if(packageName.contains("&")){
            int index = packageName.indexOf("&");
            packageName = packageName.substring(0, index);
        }
        return packageName;
    }
    /**
     * versionName of this app's own package, or "" if the lookup throws.
     */
    public final static String getVersion(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }

        return info.versionName;
    }

    /**
     * versionCode of this app's own package; -1 means the lookup failed.
     */
    public final static int getVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return -1;
        }
        return info.versionCode;
    }

    /**
     * Resolves the application label through its string resource. When labelRes is 0, getString
     * throws and the catch returns "".
     */
    public final static String getAppName(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }

    /**
     * versionCode of any package by name, so -1 also covers a package that is not installed.
     */
    public final static int getVersionCode(Context ctx, String packname) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(packname, 0);
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return -1;
        }
        return info.versionCode;
    }

    //取meta data里面的boolean值，没有就返回默认值
    public static boolean getMetaDataBool(Context ctx, String key, boolean dflt) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                return dflt;
            }
            if (info.metaData == null) {
                return dflt;
            }
            if (!info.metaData.containsKey(key)) {
                return dflt;
            }
            // Bundle.getBoolean returns false rather than dflt when the key holds a value that is
            // not a boolean.
            return info.metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
            return dflt;
        }
    }


    //取meta data里面的字符串，没有就返回空字符串
    public static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info == null) {
                return "";
            }
            if (info.metaData == null) {
                return "";
            }
            if (!info.metaData.containsKey(key)) {
                return "";
            }
            // Bundle.getString gives null when the stored value is not a String, such as a numeric
            // meta-data value, so null can come back here as well as "".
            return info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only the requested keys that exist in the target package's meta-data go into the map. An
     * unknown package is printed and gives an empty map, and values that are not strings map to
     * null.
     */
    public static HashMap<String, String> getMetaData(Context ctx, String packname, ArrayList<String> keys) {
        HashMap<String, String> info = new HashMap<String, String>();
        PackageManager packageManager = ctx.getPackageManager();
        Bundle metaData = null;
        try {
            metaData = packageManager.getPackageInfo(packname,
                    PackageManager.GET_META_DATA).applicationInfo.metaData;
            if (null != metaData) {
                int size = keys.size();
                for (int i = 0; i < size; i++) {
                    String key = keys.get(i);
                    if (metaData.containsKey(key)) {
                        String value = metaData.getString(key);
                        info.put(key, value);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Shows the dialog directly, without posting to the UI thread, so the caller must already be
     * on it. The null listener leaves the OK button to just dismiss.
     */
    public static void Alert(Activity ctx, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    /**
     * 匹配字符串得到ID号
     */
    public static int getId(Context context, String id, String type) {
        // getIdentifier returns 0 when no resource matches; getString and getDrawable below treat
        // 0 as "use the default".
        return context.getResources().getIdentifier(id, type,
                context.getPackageName());
    }

    public static int getId(Context context, String id) {
        return getId(context, id, "id");
    }

    public static int getLayout(Context context, String layoutId) {
        return getId(context, layoutId, "layout");
    }

    /**
     * Returns defaultValue unchanged when no string resource has this name.
     */
    public static String getString(Context context, String id, String defaultValue) {
        String res = defaultValue;
        int realID = getId(context, id, "string");
        if (realID != 0) {
            res = context.getResources().getString(realID);
        }
        return res;
    }

    /**
     * Returns defaultDrawable unchanged when no drawable resource has this name.
     */
    public static Drawable getDrawable(Context context, String id, Drawable defaultDrawable) {
        Drawable res = defaultDrawable;
        int realID = getId(context, id, "drawable");
        if (realID != 0) {
            res = context.getResources().getDrawable(realID);
        }
        return res;
    }

    /**
     * 根据dip或dp转换为px
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: at density 1.5, 11dp
        // gives 16.5 + 0.5 = 17.0, so 17 px. Negative inputs are truncated toward zero instead.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px: 33px at density 2.0 gives 16.5 + 0.5 = 17.0, so 17dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Only the normal state uses the given color; the pressed and window-focused states both use
     * one fixed opaque blue. Exceptions are printed and the background is left as it was.
     */
    public static void setViewColorDrawable(View btn, int color) {
        try {
            btn.setBackgroundDrawable(getStateDrawable(
                    new ColorDrawable(color), new ColorDrawable(Color.argb(255,
                            55, 120, 230)), new ColorDrawable(Color.argb(255,
                            55, 120, 230))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 new StateListDrawable().添加不同状态 并配置
     */
    public static Drawable getStateDrawable(Drawable normalDrawable, Drawable pressedDrawable, Drawable windowFocusDrawable) {
        // StateListDrawable uses the first state set that matches the view, so order matters: the
        // pressed+enabled entry must come before plain enabled, or pressed views would match the
        // enabled entry first. The empty set at the end matches anything.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressedDrawable); // 按下
        stateDrawable.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused}, normalDrawable); // 获取焦点
        stateDrawable.addState(new int[]{android.R.attr.state_enabled},
                normalDrawable); // 可用
        stateDrawable.addState(new int[]{android.R.attr.state_focused},
                normalDrawable); // 设置焦点状态
        stateDrawable.addState(new int[]{android.R.attr.state_window_focused},
                windowFocusDrawable); // 窗口焦点
        stateDrawable.addState(new int[]{}, normalDrawable); // 默认
        return stateDrawable;
    }

    /**
     * Each key is read with getString, so entries that are not strings put null, which
     * JSONObject.put treats as removing the key. The JSON is only written to the log through
     * Logger.e.
     */
    public static void sendParamToGame(Context context, final Bundle data) {
        if(data != null) {
            JSONObject jsonResult = new JSONObject();
            String name;
            for (Iterator iterator = data.keySet().iterator(); iterator.hasNext(); ) {
                name = (String) iterator.next();
                try {
                    jsonResult.put(name, data.getString(name));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            Logger.e("Send to Game:" + jsonResult.toString());
        }
    }

    /**
     * Runs on the UI thread and does nothing below Honeycomb, where the themed Builder constructor
     * does not exist. Back and outside taps are disabled, so Confirm is the only way to close it.
     */
    public static void showTipsDialog(final String msg) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity(),
                        android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle("Tips");
                builder.setMessage(msg);
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    /**
     * Increments the stored "_goto_gp_times" counter before launching, so the count also grows
     * when the launch fails, because startIntent swallows errors.
     */
    public static void jumpToGPAppDetailPage() {
        DataCenter.SetIntToSp("_goto_gp_times", DataCenter.GetIntFromSp("_goto_gp_times", 0) + 1);
        Uri uri = Uri.parse("market://details?id=" + GlobalHelper.getmCurrentActivity().getPackageName());
        startIntent(GlobalHelper.getmCurrentActivity(), uri, "com.android.vending");
    }

    public static void jumpToRustoreAPP(){
        Uri uri = Uri.parse("market://details?id="+GlobalHelper.getmCurrentActivity().getPackageName());
        startIntent(GlobalHelper.getmCurrentActivity(),uri,"ru.vk.store");
    }
    public static void jumpToSamsungAPP(){
        Uri uri = Uri.parse("samsungapps://ProductDetail/"+GlobalHelper.getmCurrentActivity().getPackageName());
        startIntent(GlobalHelper.getmCurrentActivity(),uri,"com.sec.android.app.samsungapps");
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK allows any Context, not only an Activity, to start it. An empty
     * mPackage lets the system choose the handler; otherwise only that package can handle it, so a
     * missing app throws ActivityNotFoundException, which is caught and printed like any other
     * exception.
     */
    public static void startIntent(Context mContext, Uri uri, String mPackage){
        try {
            Intent it = new Intent("android.intent.action.VIEW", uri);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(!mPackage.equals("")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT){
                    it.setPackage(mPackage);
                }
            }
            mContext.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * When the Play Store package is installed the URL is forced into it; otherwise the system
     * picks a handler. Exceptions from startActivity are not caught here.
     */
    public static void callWebBrowser(Context ctx, String url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (isInstall(ctx, "com.android.vending") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            intent.setPackage("com.android.vending");
        }

        ctx.startActivity(intent);
    }

    /**
     * The first line of /proc/meminfo looks like "MemTotal:  3878324 kB". Splitting on whitespace
     * gives index 1 = 3878324 KB, and dividing by 1024 gives 3787 MB. An IOException leaves the
     * result at 0.
     */
    public static long getTotalMemory(Context mContext) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] arrayOfString;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            arrayOfString = firstLine.split("\\s+");
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue();// 获得系统总内存，单位是KB
            localBufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return initial_memory / 1024;// KB转换为MB
    }

    /**
     * API 12 to 18 only hides the navigation bar. API 19 and up also hide the status bar and use
     * sticky immersive mode, so swiped-in bars hide again. API 11 and below change nothing, and
     * all exceptions are swallowed.
     */
    public static void hideBottomUIMenu(Window window) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                View v = window.getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = window.getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The callback gets true from the ok button and false from the cancel button. The cancel
     * button exists only when cancelstr is non-empty, and the dialog cannot be cancelled
     * otherwise, so callback must be non-null or a click throws.
     */
    public static void showConfirmDialog(final Context context, final String title, final String message, final String okstr, final String cancelstr, final Action<Boolean> callback){
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(okstr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback.onResult(true);
                    }
                });
                if(!TextUtils.isEmpty(cancelstr)) {
                    builder.setNegativeButton(cancelstr, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callback.onResult(false);
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

	/**
	 * Milliseconds since the epoch as a decimal string. Below Gingerbread the field is not read
	 * and "0" is returned; "" means the package lookup failed.
	 */
	public static String getFirstInstallTime(){
		long firstInstallTime = 0;
		try {
			PackageManager pm = GlobalHelper.getmCurrentActivity().getApplicationContext().getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(GlobalHelper.getmCurrentActivity().getPackageName(),0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				firstInstallTime = pInfo.firstInstallTime;
			}
			return "" + firstInstallTime;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * utm_source and the two deep-link ids are always attempted. The other utm and refer_* keys
	 * are added only when contains_ad_params is true, and failures from the deep-link getters are
	 * silently skipped.
	 */
	public static void fillInstallReferParams(JSONObject param, boolean contains_ad_params) {
		fillInstallReferParams(param, "utm_source");
		try{
			param.put("deep_link_gid", DataCenter.getDeepLinkGameId());
			param.put("deep_link_pid", DataCenter.getDeepLinkPlanId());
		}catch(Exception e){
		}
		if(contains_ad_params == false){
			return;
		}
		fillInstallReferParams(param, "utm_medium");
		fillInstallReferParams(param, "utm_term");
		fillInstallReferParams(param, "utm_content");
		fillInstallReferParams(param, "utm_campaign");
		fillInstallReferParams(param, "refer_click_time");
		fillInstallReferParams(param, "refer_install_time");
	}

	/**
	 * Values that are empty, "none" or "0" leave the key out entirely. For example, a source of
	 * "0" adds nothing, while "google" adds key=google.
	 */
	private static void fillInstallReferParams(JSONObject param, String key){
		try {
			String utmSource = GlobalHelper.getChannelSource(key);
			if(TextUtils.isEmpty(utmSource)) {
				return;
			}
			if ("none".equals(utmSource) || "0".equals(utmSource)) {
				return;
			}
			param.put(key, utmSource);
		} catch (Exception e) { }
	}
    public static void goToMarket(String packageAndMarketId){
        if("".equals(packageAndMarketId)){
            GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),"lab_package_null"));
            return;
        }
        if(!(packageAndMarketId.contains("；")||packageAndMarketId.contains(";"))){
            GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),"lab_package_error"));
            return;
        }
        String mPackage ="";
        String marketId ="";
        if(packageAndMarketId.contains(";")){
            // The -1 limit keeps trailing empty parts, so "pkg;" yields marketId "" and reaches
            // the market-failed toast instead of an index exception.
            mPackage = packageAndMarketId.split(";", -1)[0];
            marketId = packageAndMarketId.split(";", -1)[1];
        }else if(packageAndMarketId.contains("；")){
            mPackage = packageAndMarketId.split("；", -1)[0];
            marketId = packageAndMarketId.split("；", -1)[1];
        }
        try {
            if(!"".equals(mPackage)&&!"".equals(marketId)){
                if(isInstall(GlobalHelper.getmCurrentActivity(),mPackage)){
                    Uri uri = Uri.parse("market://details?id="+marketId);
                    startIntent(GlobalHelper.getmCurrentActivity(),uri,mPackage);
                } else {
                    GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_download_failed"));
                }
            }else {
                GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_market_failed"));
            }
        }catch (Exception e){
            e.printStackTrace();
            GlobalHelper.showToast(Res.getString(GlobalHelper.getmCurrentActivity(),"exit_game_market_failed"));
        }
    }

    public static void refreshImage(Context context, String path){
        try {
            Uri localUri = Uri.parse("file://" + path);
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
            context.sendBroadcast(localIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads every row from the cursor's current position and joins columns 1 to 3, skipping column
     * 0; null cells append as "null", and an empty cursor gives "".
     */
    private static String getResult(Cursor cursor) {
        StringBuilder sb = new StringBuilder();

        while (cursor.moveToNext()) {
            sb.append(cursor.getString(1) + "  ");
            sb.append(cursor.getString(2) + "  ");
            sb.append(cursor.getString(3) + "\n");
        }
        return sb.toString();
    }

    /**
     * Only queried on API 26 and up. Any returned row makes the text non-empty (the separators
     * alone ensure it), so it returns true. An older API, a null cursor, no rows or any exception
     * gives false.
     */
    public static boolean isSanBox() {
        try {
            String result = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Cursor cursor = GlobalHelper.getmCurrentActivity().getContentResolver().query(STUDENT_URI, null, null, null);
                if (null != cursor) {
                    result = getResult(cursor);
                    cursor.close();
                }
            }
            if (!TextUtils.isEmpty(result)) {
                return true;
            }
        } catch (Exception ex) {}
        return false;
    }

    public static void setFireToken(String token){
        mFireToken = token;
    }
    public static String getFireToken(){
        return mFireToken;
    }

    /**
     * sendUnityFireToken forwards to whatever names are stored here, so this should run before any
     * token arrives.
     */
    public static void setFireBaseTokenEvent(String objName, String callbackName){
        mFBSTKObjName = objName;
        mFBSTKCallbackName = callbackName;
    }
    /**
     * Stores the token for getFireToken as well as sending it to the registered Unity object.
     */
    public static void sendUnityFireToken(String token){
        mFireToken = token;
        UnityHelper.UnitySendMessage(mFBSTKObjName, mFBSTKCallbackName, token);
    }
    /**
     * The count check makes repeated calls no-ops; only the first call releases waiters.
     */
    public static void setPrivacyResult() {
        if(mPrivacyStatsLatch.getCount() <= 0) {
            return;
        }
        mPrivacyStatsLatch.countDown();
    }

    /**
     * A null callback returns at once without waiting. Otherwise this blocks the calling thread
     * until setPrivacyResult runs, so it must not be called on the thread that will make that
     * call. An interrupt is printed and the callback still runs, even if the latch was never
     * released.
     */
    public static void waitForPrivacyStats(Action<String> callback){
        if(callback == null) {
            return;
        }

        if(mPrivacyStatsLatch.getCount() <= 0) {
            callback.onResult("");
        }else{
            try {
                mPrivacyStatsLatch.await();
            }catch (Exception e){
                e.printStackTrace();
            }
            callback.onResult("");
        }
    }
}
