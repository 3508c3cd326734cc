/*
 * Exposes Android permission checks and requests to Unity, answering through UnitySendMessage or
 * through PermissionUtils. Permission types are small integers, 1 for external storage write and 2
 * for camera; any other type maps to no permission. reqPermission records in shared preferences
 * that a type was requested, and getPermissionStatus reads that record to tell a never-asked type
 * from a refused one.
 */
package com.games.gp.sdks.account;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.UnityHelper;

public class PermissionAPI {
    final private static String TAG = "SDKApi";

    public static void requestPermissions(String[] permissions, String Gameobjname, String callFuncname){
        Logger.i(TAG, "requestPermissions =" + permissions.toString()+","+Gameobjname+","+callFuncname);
        PermissionUtils.requestPermissions(permissions,Gameobjname,callFuncname);
    }

    public static boolean isPermissionGranted(String permission){
        Logger.i(TAG,"isPermissionGranted ="+permission);
        return PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(),permission);
    }

    public static void reqPermission(int pmType, String Gameobjname, String callFuncname){
        Logger.i(TAG,"requestPermissions ="+pmType+","+Gameobjname+","+callFuncname);
        String perm = "";
        // An unknown pmType leaves perm empty; if the grant check below does not pass, Unity gets
        // "0" and nothing is requested.
        switch (pmType){
            case 1://存储
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                    perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
            break;
            case 2://摄像机
                perm = Manifest.permission.CAMERA;
            break;
        }
        if (PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), perm)) {
            UnityHelper.UnitySendMessage(Gameobjname, callFuncname, "1");
            return;
        }
        if (TextUtils.isEmpty(perm)){
            UnityHelper.UnitySendMessage(Gameobjname, callFuncname, "0");
        }else{
            PermissionUtils.requestSinglePermission(perm,Gameobjname,callFuncname);
            // Marks permission_<pmType> as asked as soon as the request starts, before its result
            // is known; getPermissionStatus depends on this flag.
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(),"permission_"+pmType,"1");
        }
    }

    public static int getPermissionStatus(int pmType){
        Logger.i(TAG,"getPermissionStatus ="+pmType);
        String perm = "";
        switch (pmType){
        case 1://存储
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                perm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            break;
        case 2://摄像机
            perm = Manifest.permission.CAMERA;
            break;
        }
        // The checks run in this order, so the never-asked result wins: a camera permission
        // granted but never requested through reqPermission still returns 2, while one requested
        // and refused returns 3.
        int status = 1;//授权
        if (!PermissionUtils.isPermissionGet(GlobalHelper.getmCurrentActivity(), perm)) {
            status = 3;//拒绝
        }
        String set = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(),"permission_"+pmType,"0");
        if("0".equals(set)){
            status = 2;//未设置
        }
        return status;
    }

}
