package com.games.gp.sdks.archive;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Uploads the game's preference files when the server reply allows it. Every failure is swallowed
 * by the outer catch.
 */
public class ArchiveAPI {
    public static void uploadArchive(final Context mcon, String data) {
        if (TextUtils.isEmpty(data)){
            return;
        }
        boolean is_uploadArchive = false;
        try {
            JSONObject json = new JSONObject(data);
            // Any status other than 1 skips the upload. A missing status or non-JSON input throws
            // and is ignored.
            if( json.getInt("status") != 1 ){
                return;
            }
            int isuploadArchive = json.getJSONObject("param").optInt("uploadArchive", 0);
            Logger.i("isuploadArchive="+isuploadArchive);
            if (isuploadArchive == 1){
                Logger.i("下发 1 ，每次启动 可以上传");
                is_uploadArchive = true;
            }else if (isuploadArchive == 2){
                String curTime = getdate();
                Logger.i("当前时间="+curTime);
                String savedata = GPSharePreSaver.get(mcon, "uploadArchiveldata", "");
                Logger.i("上次保存的时间="+savedata);
                if (!savedata.equals(curTime)){
                    Logger.i("下发 2 ，触发时间不一致  可以上传");
                    is_uploadArchive = true;
                }
            }
            if (is_uploadArchive){
                // The day is saved before the background upload runs, so a failed upload still
                // uses up that day's attempt in mode 2.
                String savedata = getdate();
                GPSharePreSaver.set(mcon, "uploadArchiveldata", savedata);
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject params = new JSONObject();
                        String path = "/data/data/" + mcon.getPackageName() + "/shared_prefs/" + mcon.getPackageName() + ".v2.playerprefs.xml";
                        Logger.i("isuploadArchive path " + path);
                        if(!TextUtils.isEmpty(path)) {
                            File f = new File(path);
                            Logger.i("f exist: "+f.exists() + ", " + f.length());
                            // Both copies go in the same "11" subfolder so the single ZipFolder
                            // call below packs them together.
                            File tmpFile1 = new File(f.getParentFile() + File.separator + "11", "sdk_tmp.xml");
                            if(tmpFile1.exists()) {
                                tmpFile1.delete();
                            }
                            FileUtil.copy(path, tmpFile1.getAbsolutePath());
                            Logger.i("tmpFile1 exist: "+tmpFile1.exists() + ", " + tmpFile1.length());

                            path = "/data/data/" + mcon.getPackageName() + "/shared_prefs/" + mcon.getPackageName() + ".xml";
                            File tmpFile2 = new File(f.getParentFile() + File.separator + "11", "uid_tmp.xml");
                            if(tmpFile2.exists()) {
                                tmpFile2.delete();
                            }
                            FileUtil.copy(path, tmpFile2.getAbsolutePath());
                            Logger.i("tmpFile2 exist: "+tmpFile2.exists() + ", " + tmpFile2.length());

                            // The zip sits beside the "11" folder, not inside it, so it is never
                            // packed into itself.
                            File tmpFile3 = new File(f.getParentFile(), "sdk_tmp.zip");
                            if(tmpFile3.exists()) {
                                tmpFile3.delete();
                            }

                            // 打包两个临时文件所在目录后上传
                            FileUtil.ZipFolder(tmpFile1.getParent(), tmpFile3.getAbsolutePath());

                            // Two app ids post to the "boxapi" host; all others post to "api".
                            String uploadUrl = Utils.getAppId(mcon) != 100100 && Utils.getAppId(mcon) != 160197 ?
                                    "https://api.sdk-backend.example/archive/archiveMore" : "https://boxapi.sdk-backend.example/archive/archiveMore";
                            GPHttp.postFile(uploadUrl, "",
                                    tmpFile3.getAbsolutePath(), params);

                            // Only the zip is removed. The two copies stay until the next run
                            // overwrites them.
                            if (tmpFile3.exists()) {
                                tmpFile3.delete();
                            }
                        }
                    }
                });

            }

        } catch (Exception e) {

        }
    }
    /**
     * Uses the device's default time zone, so the day boundary is local.
     */
    private static String getdate(){
        Date date=new Date();//取时间
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
}
