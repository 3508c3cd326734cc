/*
 * Bridges Unity to Android App Bundle asset packs through AppBundleHelper, translating pack names
 * and reporting results back as JSON messages. init reads the install_modules asset into a list of
 * install-time pack names. It also stores the Unity object and method that receive callbacks, and
 * registers a listener whose results pass through reportMsg. Lookups, downloads, cancels and
 * removals for a listed pack are redirected to a pack of the same name with the suffix _demand.
 * reportMsg strips that suffix again, so Unity sees the name it asked for. init should run first:
 * before it the list is empty and no callback target is set.
 */
package com.games.gp.sdks.aab;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.google.models.AppBundleResult;
import com.games.gp.sdks.google.models.AssetBundlePath;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.UnityHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AabResControler {
    /**
     * Unity game object and method that receive every status message; both stay null until init is
     * called.
     */
    private static String CBObjName, CBMethodName;
    /**
     * Install-time pack names read from install_modules; entries are trimmed and matched exactly,
     * so callers' names must agree in case and spacing.
     */
    private static final List<String> mInstallPacks = new ArrayList<>();

    /**
     * 初始化Aab资源管理器
     *
     * @param objName  回调对应的unity游戏对象名
     * @param callFunc 回调到unity的方法名
     */
    public static void init(String objName, String callFunc) {
        // The list is cleared and rebuilt on each init call, so calling init twice does not
        // duplicate entries.
        loadInstallTimesConfig();
        CBObjName = objName;
        CBMethodName = callFunc;
        AppBundleHelper.init(new Action<AppBundleResult>() {
            @Override
            public void onResult(AppBundleResult appBundleResult) {
                String packName = appBundleResult.assetName;
                int errorCode = appBundleResult.status;
                String desc = appBundleResult.msg;
                reportMsg(packName, errorCode, desc);
            }
        });
    }

    private static void reportMsg(String packName, int errorCode, String desc) {
        JSONObject o = new JSONObject();
        try {
            // Seven is the length of _demand: a result for ui_demand is reported as ui, the name
            // the caller passed to downloadAssets.
            if (packName.endsWith("_demand")) {
                packName = packName.substring(0, packName.length() - 7);
            }
            o.put("packName", packName);
            o.put("code", errorCode);
            o.put("msg", desc);
            UnityHelper.UnitySendMessage(CBObjName, CBMethodName, o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String getDemandPackName(String packName) {
        return packName + "_demand";
    }

    private static String getDemandName(String name) {
        String packName = name.contains(".") ? name.substring(0, name.indexOf(".")) : name;
        String suff = name.contains(".") ? name.substring(name.indexOf(".") + 1) : "";
        return getDemandPackName(packName) + "." + suff;
    }

    /**
     * 获取指定包和资源的assets路径，资源名为全路径，格式为 packName.assetName
     *
     * @return 资源全路径
     */
    public static String getAssetsPath(String packName, String assetName) {
        // First try the name exactly as given; an install-time pack falls back to its _demand copy
        // only when the first lookup returns the empty string.
        String path = _getAssetsPath(packName, assetName);
        if (TextUtils.isEmpty(path) && isInstallTimePack(packName)) { //安装时
            String packName_demand = getDemandPackName(packName);
            String assetName_demand;
            if (assetName.contains(".")) {
                // Precondition: assetName begins with packName and one separator character, which
                // are cut off and replaced, so pack ui with asset ui.atlas/a.png becomes
                // ui_demand.atlas/a.png. A name without a dot is taken as the pack itself.
                assetName_demand = assetName.substring(packName.length() + 1);
                assetName_demand = packName_demand + "." + assetName_demand;
            } else {
                assetName_demand = packName_demand;
            }
            path = _getAssetsPath(packName_demand, assetName_demand);
        }
        return path;
    }

    /**
     * Returns a JSON object string with the asset's path, offset and size, or the empty string
     * when AppBundleHelper returns null, which is what getAssetsPath tests before its fallback.
     */
    private static String _getAssetsPath(String packName, String assetName) {
        Logger.i("getAssetsPath:" + packName + "," + assetName);
        AssetBundlePath path = AppBundleHelper.getAssetsPath(packName, assetName);
        if (path == null)
            return "";
        JSONObject o = new JSONObject();
        try {
            o.put("path", path.path);
            o.put("offset", path.offset);
            o.put("size", path.size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i("getAssetsPath:" + packName + "," + assetName + " => " + o.toString());
        return o.toString();
    }

    /**
     * 根据包名下载Aab资源
     */
    public static void downloadAssets(String packName) {
        // A listed install-time pack has its download sent to the _demand pack; progress and
        // results return through the listener set in init with the suffix removed.
        if (isInstallTimePack(packName)) {
            packName = getDemandPackName(packName);
        }
        Logger.i("downloadAssets : " + packName);
        AppBundleHelper.downloadAssets(packName);
    }

    /**
     * 根据包名取消下载Aab资源
     */
    public static void cancelDownload(String packName) {
        if (isInstallTimePack(packName)) {
            packName = getDemandPackName(packName);
        }
        Logger.i("cancelDownload : " + packName);
        AppBundleHelper.cancelDownload(packName);
    }

    public static void removeDownloadedAssets(String packName) {
        removeDownloadedAssets(packName, true);
    }

    /**
     * 按包名删除已下载Aab资源
     */
    private static void removeDownloadedAssets(String packName, boolean isNeedChangePackName) {
        if (isNeedChangePackName) {
            if (isInstallTimePack(packName)) {
                packName = getDemandPackName(packName);
            }
        }
        Logger.i("removeDownloadedAssets : " + packName);
        AppBundleHelper.removeDownloadedAssets(packName);
    }

    /**
     * Pause and resume are forwarded to AppBundleHelper unchanged.
     */
    public static void onPause() {
        AppBundleHelper.onPause();
    }

    public static void onResume() {
        AppBundleHelper.onResume();
    }

    /**
     * 加载install_modules文件
     */
    private static void loadInstallTimesConfig() {
        mInstallPacks.clear();
        try {
            String installPackNameFile = "install_modules";
            // Needs a current activity; if it is null, the asset is missing or its content is not
            // a JSON array, the Throwable is swallowed. The list then keeps whatever was added
            // before the failure, possibly nothing, and unlisted packs get no _demand redirect.
            AssetManager assetManager = GlobalHelper.getmCurrentActivity().getAssets();
            InputStream open = assetManager.open(installPackNameFile);
            String s = FileUtil.read(open);
            JSONArray jarr = new JSONArray(s);
            for (int i = 0; i < jarr.length(); i++) {
                mInstallPacks.add(jarr.getString(i).trim());
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 是否是安装时模式
     */
    private static boolean isInstallTimePack(String packName) {
        return mInstallPacks.contains(packName);
    }
}
