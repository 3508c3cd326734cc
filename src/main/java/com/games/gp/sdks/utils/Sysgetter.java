/*
 * Static helpers that read device state through the activity GlobalHelper reports as current:
 * display size and orientation, network type and availability, external storage state, an app
 * storage path and the Android ID. Service lookups go through getWindowMgr and getConnectivityMgr,
 * which catch failures, such as having no current activity, and return null. Most public methods
 * turn that null, or any exception, into a default result instead of throwing: empty metrics, -1,
 * false or "".
 */
package com.games.gp.sdks.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Sysgetter {
    /**
     * May return null. The callers below reach it inside try blocks or after null checks, so a
     * missing activity ends in their default result.
     */
    private static Activity getAct(){
        return GlobalHelper.getmCurrentActivity();
    }
    private static WindowManager getWindowMgr(){
        WindowManager windowManager;
        try{
            windowManager=(WindowManager)getAct().getSystemService(Context.WINDOW_SERVICE);
        }catch(Exception e){
            e.printStackTrace();
            windowManager=null;
        }
        return windowManager;
    }
    private static ConnectivityManager getConnectivityMgr(){
        ConnectivityManager connectivityManager;
        try{
            connectivityManager=(ConnectivityManager)getAct().getSystemService(Context.CONNECTIVITY_SERVICE);
        }catch(Exception e){
            e.printStackTrace();
            connectivityManager=null;
        }
        return connectivityManager;
    }

    /**
     * 判断是否横屏
     */
    public static boolean isLandScape(){
        // With no window manager the metrics are empty, with 0 for both sizes, so the result is
        // false. A 1920x1080 display gives true, and a square one gives false.
        DisplayMetrics metrics=getDisplayMetrics();
        return (metrics.widthPixels>metrics.heightPixels);
    }
    public static DisplayMetrics getDisplayMetrics(){
        DisplayMetrics metrics=new DisplayMetrics();
        try{
            WindowManager windowManager=getWindowMgr();
            if(windowManager==null){
                return metrics;
            }
            Display d=windowManager.getDefaultDisplay();
            // Fills the metrics object in place. If this throws, the partly filled or empty object
            // is still returned.
            d.getMetrics(metrics);
        }catch(Exception e){
            e.printStackTrace();
        }
        return metrics;
    }

    /**
	 * 网络类型: 1 wifi 2 非wifi -1 其他
	 */
    public static int getNetType(){
        // Stays -1 when there is no active network or it is not available. Any available type
        // other than Wi-Fi, such as mobile, gives 2.
        int netType=-1;
        try{
            ConnectivityManager connectivity=getConnectivityMgr();
            if(connectivity==null){
                return -1;
            }
            NetworkInfo info=connectivity.getActiveNetworkInfo();
            if((info!=null)&&(info.isAvailable())){
                if(info.getType()==ConnectivityManager.TYPE_WIFI){
                    netType=1;
                }else{
                    netType=2;
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        return netType;
    }
    /**
	 * 是否2g网络（当前始终返回false）
	 */
    public static boolean is2GNet(Context context){
        try{
            ConnectivityManager connectivity=getConnectivityMgr();
            NetworkInfo info=connectivity.getActiveNetworkInfo();
            if((info!=null)&&(info.isAvailable())&&(info.getType()!=ConnectivityManager.TYPE_WIFI)){
                return false;
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        return false;
    }
    /**
	 * 判断是否能联网
	 */
    public static boolean isNetWorking(){
        boolean networking=false;
        try{
            ConnectivityManager connectivity=getConnectivityMgr();
            if(connectivity==null){
                return false;
            }
            NetworkInfo info=connectivity.getActiveNetworkInfo();
            // No active network leaves the result false. Otherwise the network's availability
            // decides it.
            if(info!=null){
                networking=info.isAvailable();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return networking;
    }
    /**
	 * 判断sd卡是否存在
	 */
    public static final boolean hasSdCard(Activity act){
        boolean success=false;
        // Only the fully mounted state counts, so a read-only mount gives false. The activity
        // argument plays no part in the result.
        String status=Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(status)){
            success=true;
        }
        return success;
    }
    /**
	 * 返回SD 卡路径
	 */
    public static String getSDCardPathOnly(String folderName){
        String result="";
        // getExternalFilesDir needs API 8. Otherwise, or with no activity or external files dir, ""
        // is returned, which getPath takes as its signal to fall back.
        if((hasSdCard(getAct()))&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)&&getAct()!=null&&getAct().getExternalFilesDir("")!=null){
            // For example, with an external files directory ending in /files and folder "img",
            // this gives a path ending in /files/img. The subfolder itself is not created here.
            result=getAct().getExternalFilesDir("").getPath()+"/"+folderName;
        }
        return result;
    }
    public static String getPath(String folderName){
        String p=getSDCardPathOnly(folderName);
        if(("").equals(p)&&getAct()!=null){
            // For package com.example.app and folder "cache", this gives
            // /data/data/com.example.app/cache. The directory is not created here. With no
            // activity the path stays "".
            p="/data/data/"+getAct().getPackageName()+"/"+folderName;
        }
        return p;
    }

    public static String getAndroidId(Context context) {
        // Stays "" below API 3. Any exception from the lookup also returns "".
        String androidId = "";
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return androidId;
    }
}
