package com.games.gp.sdks.cloudArchive;

import com.games.gp.sdks.inf.ICloudArchive;
import com.games.gp.sdks.net.JoymHttp;
import com.games.gp.sdks.utils.FileUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * Every request posts JSON carrying "open_id". A failure while building it is swallowed and the
 * request is sent anyway.
 */
public class CloudArchiveImplATM implements ICloudArchive {
    @Override
    public String upload(int vip_level, String path, String openId) {
        // The whole archive file is sent inline as one "content" string.
        String content = FileUtil.readFile(new File(path));
        JSONObject req = new JSONObject();
        try {
            req.put("open_id", openId);
            req.put("content", content);
            req.put("vip", vip_level);
        } catch (Exception e) {

        }
        return JoymHttp.postString(URLConfig.getCloudArchiveUploadUrl(), req);
    }

    @Override
    public String download(String openId) {
        JSONObject req = new JSONObject();
        try {
            req.put("open_id", openId);
        } catch (Exception e) {

        }
        return JoymHttp.postString(URLConfig.getCloudArchiveDownloadUrl(), req);
    }

    @Override
    public String notifyDownloadResult(String openId) {
        JSONObject req = new JSONObject();
        try {
            req.put("open_id", openId);
        } catch (Exception e) {

        }
        return JoymHttp.postString(URLConfig.getCloudArchiveNotifyUrl(), req);
    }

    @Override
    public String getStatus(int type, String openId) {
        JSONObject req = new JSONObject();
        try {
            // type is sent as a string, e.g. 2 becomes "2", while upload sends vip as a number.
            req.put("type", type+"");
            req.put("open_id", openId);
        } catch (Exception e) {

        }
        return JoymHttp.postString(URLConfig.getCloudArchiveCheckUrl(), req);
    }
}
