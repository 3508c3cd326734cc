/*
 * Detects a display notch through a vendor utility class that is loaded by reflection, so the code
 * has no compile-time dependency on it. hasNotch reports a notch only when the device reports one
 * and the app's manifest metadata also opts in. getNotchHeight asks the same utility class for the
 * size and returns one element of it. Any failure during loading or invocation is logged, and the
 * method falls back to false or 0.
 */
package com.games.gp.sdks.screen.adapter.channels;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * 华为刘海屏适配
 */
public class HUAWEIAdapter extends BaseAdapter {
    /**
     * 判断是否有刘海屏
     */
    @Override
    public boolean hasNotch(Activity act) {
        boolean ret = false;
        try {
            Class<?> HwNotchSizeUtil = act.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked as a static method, so the class object passed as the
            // receiver is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            if (ret) {
                ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
                // A notched device still counts as false unless the application metadata sets the
                // flag. A missing metadata bundle throws, and the catch below turns that into
                // false.
                ret = appInfo.metaData.getBoolean("android.notch_support", false); //无设置默认为false
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // 获取失败时默认为false
            printLog("hasNotchAtHuawei Exception: " + e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * 华为仅获取刘海高度
     */
    @Override
    public int getNotchHeight(Activity act) {
        int notchHeight = 0;
        try {
            Class<?> HwNotchSizeUtil = act.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            // Only index 1 is used as the height. A null or too-short array throws, the exception
            // is caught, and the method returns 0.
            notchHeight = ret[1];
        } catch (Exception e) {
            e.printStackTrace();
            //获取失败时默认为0
            printLog("getNotchSizeAtHuawei Exception: " + e.getMessage());
        }
        return notchHeight;
    }
}
