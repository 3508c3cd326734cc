/*
 * Logs in through the VK SDK's super-app kit and a server-side token exchange. doLogin initializes
 * the kit once, keeps the callback and opens VKLoginActivity. The kit later calls
 * exchangeSilentToken, which posts the token and uuid to the server and builds a LoginResultMsg
 * tagged VK from the reply. That result goes to the callback, VKLoginActivity is closed, and a
 * Success or Error result is handed back to the kit. The callback and the initialization flag live
 * on the instance that LoginManager caches, so both carry over between attempts.
 */
package com.games.gp.sdks.login.plats.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.content.res.AppCompatResources;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.R;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.login.plats.ILogin;
import com.games.gp.sdks.login.plats.LoginPlat;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.vk.api.sdk.VK;
import com.vk.auth.main.SilentAuthSource;
import com.vk.auth.main.VkClientAuthLibConfig;
import com.vk.auth.main.VkClientLibverifyInfo;
import com.vk.auth.main.VkClientUiInfo;
import com.vk.auth.main.VkFastLoginModifiedUser;
import com.vk.auth.main.VkSilentTokenExchanger;
import com.vk.silentauth.SilentAuthInfo;
import com.vk.superapp.SuperappKit;
import com.vk.superapp.SuperappKitConfig;
import com.vk.superapp.core.SuperappConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RustoreLogin implements ILogin, VkSilentTokenExchanger {

    /**
     * Each doLogin sets this, and getUid reads it. If no doLogin has run yet, no callback is made,
     * but the activity is still closed.
     */
    private Action<LoginResultMsg> mLoginCallback;

    @Override
    public String getUserId(Context context) {
        // Concatenating with an empty string gives the string form of whatever VK.getUserId()
        // returns.
        return "" + VK.getUserId();
    }


    /**
     * getAndSet lets only the first caller run the setup; every later call returns at once, even
     * when two threads arrive together.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);
    private void initSuperAppKit(Application application) {
        if (isInitialized.getAndSet(true)) {
            return;
        }
        // The app name, numeric app ID and client secret are read from resources, so missing
        // entries make these lookups throw before the kit is configured.
        String appName = application.getString(R.string.app_name);
        int appId = application.getResources().getInteger(R.integer.com_vk_sdk_AppId);
        String clientSecret = application.getString(R.string.vk_client_secret);
        Drawable icon = AppCompatResources.getDrawable(application, R.drawable.gsdk_login_vk);

        // The integer app ID is passed as a string; for example, a resource value of 123 becomes
        // "123".
        SuperappConfig.AppInfo applicationInfo = new SuperappConfig.AppInfo(
                appName,
                "" + appId,
                Utils.getVersion(application),
                null,null
        );

        SuperappKitConfig.Builder builder = new SuperappKitConfig.Builder(application);
        builder.setAuthModelData(new VkClientAuthLibConfig.AuthModelData(
                clientSecret,
                VkClientLibverifyInfo.Companion.disabled())
        );
        builder.setAuthUiManagerData(new VkClientUiInfo(icon, appName), false);
        builder.setLegalInfoLinks("https://id.vk.com/terms", "https://id.vk.com/privacy", null);
        builder.setApplicationInfo(applicationInfo);
        // Registering this object as the exchanger makes the kit call exchangeSilentToken on this
        // instance.
        builder.setSilentTokenExchanger(this);
        builder.sslPinningEnabled(false);

        SuperappKitConfig config = builder.build();

        Log.d("UnitySDK", "22222");

        SuperappKit.Companion.init(config);
    }

    @Override
    public void doLogin(Activity act, Action<LoginResultMsg> callback) {
        // The kit is set up from the current activity's Application before the login activity
        // starts. Later calls skip setup because of the flag.
        initSuperAppKit( GlobalHelper.getmCurrentActivity().getApplication());
        this.mLoginCallback = callback;
        Context ctx = GlobalHelper.getmCurrentActivity();
        Intent intent = new Intent(ctx, VKLoginActivity.class);
        // The activity is started from the current activity, not from `act`. The outcome comes
        // back through exchangeSilentToken, not through an activity result.
        ctx.startActivity(intent);
    }

    /**
     * Any exception from the request or from JSON parsing is printed and leaves userId empty, so
     * the outcome becomes FAIL.
     */
    private Result getUid(String token, String uuid){
        Logger.i("getUid >> " + uuid);
        LoginResultMsg retMsg = new LoginResultMsg(LoginPlat.VK);
        // 调用自己服务器接口检验
        boolean error = false;
        String userId = "";
        String accessToken = "";
        try {
            JSONObject jo = new JSONObject();
            jo.put("token", token);
            jo.put("uuid", uuid);
            String retJson = GPHttp.postString("https://api.vendor.example/user/vkLogin", "", jo);

            if (!TextUtils.isEmpty(retJson)){
                JSONObject json = new JSONObject(retJson);
                // A reply status of 1 with a data object supplies user_id and access_token. A
                // status of 2 sets the flag passed to the Error result. Any other status, a
                // missing status (which defaults to 0) or an empty body leaves userId empty.
                int status = json.optInt("status", 0);
                if (status == 1){
                    JSONObject data = json.optJSONObject("data");
                    if (data != null){
                        userId = data.optString("user_id");
                        accessToken = data.optString("access_token");
                    }
                }else if(status == 2){
                    error = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Success depends only on a non-empty user_id; an empty access_token still yields SUCCESS.
        if (!TextUtils.isEmpty(userId)) {
            retMsg.platID = userId;
            retMsg.status = LoginStatus.SUCCESS;
            retMsg.message = "";
        }else{
            retMsg.status = LoginStatus.FAIL;
            retMsg.message = "";
        }

        // The callback runs and the activity closes before the Result is returned to the kit.
        if (mLoginCallback != null) {
            mLoginCallback.onResult(retMsg);
        }
        VKLoginActivity.close();
        if (retMsg.status == LoginStatus.SUCCESS) {
            // The user_id string is parsed as a long for the kit; for example, "12345" becomes
            // 12345L.
            return new Result.Success(accessToken, Long.parseLong(userId));
        }
        // The Error's last argument carries the status-2 flag from the reply. It stays false for
        // exceptions, empty bodies and other statuses.
        return new Result.Error(new Exception("net error"),"Network error111!", error);
    }

    @Override
    public Result exchangeSilentToken(SilentAuthInfo silentAuthInfo, VkFastLoginModifiedUser vkFastLoginModifiedUser, SilentAuthSource silentAuthSource) {
        // The token and uuid from the kit's silent-auth info go to getUid. That is the only path
        // by which this class produces a login result.
        return getUid(silentAuthInfo.getToken(), silentAuthInfo.getUuid());
    }


    @Override
    public void logout() {
    }

    @Override
    public int getIconRes() {
        return R.drawable.gsdk_login_vk;
    }

    @Override
    public int getLableRes() {
        return R.string.gp_sdk_login_vk;
    }

    @Override
    public boolean canLogin(Context ctx) {
        return true;
    }

    @Override
    public boolean enable() {
        return true;
    }
}
