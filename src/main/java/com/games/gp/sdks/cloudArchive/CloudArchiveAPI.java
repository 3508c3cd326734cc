package com.games.gp.sdks.cloudArchive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CloudArchiveAPI {

    /**
     * Shows login on the UI thread. It sends Unity JSON with "status" as the string "1" or "0",
     * plus "userId".
     */
    public static void bindAccount(final String objectName, final String methodName) {
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg result) {
                        JSONObject param = new JSONObject();
                        try {
                            param.put("status", result.status == LoginStatus.SUCCESS ? "1" : "0");
                            param.put("userId", result.platID);
                        } catch (Exception e){

                        }
                        UnityHelper.UnitySendMessage(objectName, methodName,param.toString());
                    }
                });
            }
        });
    }

    /**
     * Runs off the UI thread and always messages Unity. If the call throws, the message is an
     * empty string.
     */
    public static void upload(int vip_level, final String archivePath, final String objectName, final String methodName) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = "";
                try {
                    ret = CloudArchiveManager.getCloudArchive().upload(vip_level, archivePath, LoginAPI.getLastLoginUserId());
                } catch (Exception e) {

                }
                UnityHelper.UnitySendMessage(objectName, methodName, ret);
            }
        });
    }

    public static void download(final String objectName, final String methodName){
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = "";
                try {
                    ret = CloudArchiveManager.getCloudArchive().download(LoginAPI.getLastLoginUserId());
                } catch (Exception e) {

                }
                // With status 1 and a non-empty "data.content", the content is written to a cache
                // file. Unity then gets "path" and "key" ("lt") instead of the content. Otherwise
                // the raw reply, possibly empty, is forwarded unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    int status = jsonObject.optInt("status",0);
                    if (status == 1){
                        JSONObject dataobj = jsonObject.optJSONObject("data");
                        if (dataobj != null){
                            String data = dataobj.optString("content", "");
                            if (!TextUtils.isEmpty(data)){

                                //保存文件
                                File file = new File(GlobalHelper.getmCurrentActivity().getCacheDir(), "__carchive_.log");
                                Logger.i(file.getAbsolutePath());
                                // Deleting first means the file holds only this download's
                                // content.
                                if (file.exists()){
                                    file.delete();
                                }
                                FileUtil.writeFile(file,data);
                                dataobj.remove("content");
                                jsonObject.put("path", file.getAbsolutePath());
                                jsonObject.put("key", "lt");
                                ret = jsonObject.toString();
                            }
                        }

                    }
                }catch (Exception e){

                }
                UnityHelper.UnitySendMessage(objectName, methodName, ret);
            }
        });

    }

    public static void notifyDownloadResult(final String objectName, final String methodName){
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = "";
                try {
                    ret = CloudArchiveManager.getCloudArchive().notifyDownloadResult(LoginAPI.getLastLoginUserId());
                } catch (Exception e) {

                }
                UnityHelper.UnitySendMessage(objectName, methodName, ret);
            }
        });
    }

    public static void getStatus(final int type, final String objectName, final String methodName){
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = "";
                try {
                    ret = CloudArchiveManager.getCloudArchive().getStatus(type, LoginAPI.getLastLoginUserId());
                } catch (Exception e) {

                }
                UnityHelper.UnitySendMessage(objectName, methodName, ret);
            }
        });
    }

    /**
     * Copies every entry of preference file source into target, keeping each value's type, so an
     * int 5 stays an int. Target keys missing from source are kept. Returns false on any exception.
     */
    public static boolean rewriteArchive(String source, String target) {
        try {
            Logger.i("source=" + source);
            Logger.i("target=" + target);
            Context context = GlobalHelper.getmCurrentActivity();

            SharedPreferences ss = context.getSharedPreferences(source, Context.MODE_PRIVATE);
            SharedPreferences st = context.getSharedPreferences(target, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = st.edit();
            Map<String, ?> kvs = ss.getAll();
            Set<String> sets = kvs.keySet();
            for (String key : sets) {
                Object v = kvs.get(key);
                if (v instanceof Integer) editor.putInt(key, (Integer) v);
                else if (v instanceof Long) editor.putLong(key, (Long) v);
                else if (v instanceof Float) editor.putFloat(key, (Float) v);
                else if (v instanceof Boolean) editor.putBoolean(key, (Boolean) v);
                else if (v instanceof Set) editor.putStringSet(key, (Set<String>) v);
                else editor.putString(key, v.toString());
            }
            // apply() writes asynchronously, so true can be returned before the data reaches disk.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                editor.apply();
            } else {
                editor.commit();
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Returns "" when the game preference file does not exist.
     */
    public static String getGameArchivePath(){
        Context context = GlobalHelper.getmCurrentActivity();
        String path = "/data/data/" + context.getPackageName() + "/shared_prefs/" + context.getPackageName() + ".v2.playerprefs.xml";
        File f = new File(path);
        if(f.exists()) {
            return path;
        } else {
            return "";
        }
    }

    /**
     *
     * @return
     * {
     *     "game_archive":"",
     *     "sdk_base":"",
     *     "host_setting":""
     * }
     */
    public static String getGameArchivePathWithSDK() {
        // Paths are built whether or not the files exist. If building fails partway, the JSON
        // holds only the keys added so far, or is "{}".
        JSONObject jo = new JSONObject();
        try {
            Context context = GlobalHelper.getmCurrentActivity();
            String gameArchivePath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + context.getPackageName() + ".v2.playerprefs.xml";
            String sdkBasePath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + context.getPackageName() + ".xml";
            String hostSettingPath = "/data/data/" + context.getPackageName() + "/shared_prefs/ad_info_file.xml";
            jo.put("game_archive", gameArchivePath);
            jo.put("sdk_base", sdkBasePath);
            jo.put("host_setting", hostSettingPath);
        } catch (Exception e) {

        }
        return jo.toString();
    }
}
