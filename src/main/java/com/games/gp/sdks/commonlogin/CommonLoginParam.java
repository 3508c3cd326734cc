/*
 * Fills a JSON request with the current account identity from the AccUserLoginData singleton, plus
 * a fixed server_id of "1".
 */
package com.games.gp.sdks.commonlogin;

import android.text.TextUtils;

import com.games.gp.sdks.commonlogin.account.AccUserLoginData;
import com.games.gp.sdks.inf.IParam;

import org.json.JSONObject;

public class CommonLoginParam  implements IParam {
    @Override
    public void fillParam(JSONObject obj) {
        try {
            obj.put("guid", AccUserLoginData.Instance().getGuid());
            obj.put("server_id", "1");
            // While no platform user name is set, both username and aid are left out, so the
            // request carries only guid and server_id.
            if (!TextUtils.isEmpty(AccUserLoginData.Instance().getPlatUserName())){
                obj.put("username", AccUserLoginData.Instance().getPlatUserName());
                obj.put("aid", AccUserLoginData.Instance().getPlatUserName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
