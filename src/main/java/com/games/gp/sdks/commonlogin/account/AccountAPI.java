/*
 * Runs account login and account binding for a Unity game and sends each JSON result to a named
 * Unity object and method. accountLogin and bindPlayGames first ask game services for an id.
 * doAccountLoginLogic then posts that id, or for accountLogin the Android id, to the login
 * endpoint through AccountNet on the thread pool. Each reply from the login or bind endpoint
 * passes through onLoginResult. That method reports the outcome to the connect implementation,
 * stores the user data in AccUserLoginData and hands the reply to the log-off handler.
 */
package com.games.gp.sdks.commonlogin.account;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.user.Funs;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class AccountAPI {

    /**
     * 通用通道账号登录,未获取到平台id时使用设备AndroidId登录
     *
     * @param ext                  透传参数
     * @param callbackObjectName   消息接收gameobj
     * @param callbackmethodString 消息接收方法名,参数为登录返回的json
     *                             status    //1为成功
     *                             uid       //游戏用户id
     *                             username  //指定用户账号
     *                             msg       //失败文案
     */
    public static void accountLogin(final String ext, final String callbackObjectName, final String callbackmethodString) {
        Logger.i("accountLogin ," + callbackObjectName + "," + callbackmethodString);

        // A call 1000 ms or less after the last accepted call of either login entry point returns
        // with no Unity reply at all; e.g. after an accepted call at t=1000, a call at t=1500 is
        // dropped and lastPlatLoginTime stays 1000.
        long lastRequestTime = System.currentTimeMillis();
        if (lastRequestTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = lastRequestTime;

        ServicesHelper.loginGames(s -> doAccountLoginLogic(ext, s, new Action<String>() {
            @Override
            public void onResult(String result) {
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodString, result);
            }
        }));
    }


    public static void bindTransAccount(final String uid_source, final String uid_target, final String ext, final String callbackObjectName, final String callbackmethodString) {
        Logger.i("bindTransAccount ," + uid_source + "," + uid_target);

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The bind reply is handled exactly like a login reply, so on success the stored
                // guid, nickname and registration time switch to whatever the reply carries.
                String netResult = AccountNet.bindTransAccount(ext, uid_source, uid_target);
                onLoginResult(netResult);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodString, netResult);
            }
        });
    }

    /**
     * 和accountLogin接口类似,但未获取到游戏服务id时直接返回绑定失败
     */
    public static void bindPlayGames(final String ext, final String callbackObjectName, final String callbackmethodString) {
        Logger.i("accountLogin ," + callbackObjectName + "," + callbackmethodString);

        long lastRequestTime = System.currentTimeMillis();
        if (lastRequestTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = lastRequestTime;

        ServicesHelper.loginGames(s -> {
            // Unlike accountLogin, an empty game-services id is not replaced by the Android id;
            // Unity gets status -40001 at once.
            if (TextUtils.isEmpty(s)) {
                String retJson = sendJson(-40001, "绑定失败");
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodString, retJson);
                return;
            }

            doAccountLoginLogic(ext, s, new Action<String>() {
                @Override
                public void onResult(String result) {
                    UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodString, result);
                }
            });
        });
    }

    /**
     * Shared by accountLogin and bindPlayGames; the starting value of -1 makes the first call of
     * either one always pass the one-second check.
     */
    private static long lastPlatLoginTime = -1;

    private static void doAccountLoginLogic(String ext, String game_service_id, final Action<String> callback) {
        Logger.i("账号登录");

        String uid = game_service_id;
        Logger.i("账号登录返回唯一platID：" + uid);

        if (TextUtils.isEmpty(uid)) {
            uid = Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity());
        }
        // With neither id available, a status 0 failure goes straight back without contacting the
        // server and without calling onLoginResult.
        if (TextUtils.isEmpty(uid)) {
            String retJson = sendJson(0, "账号登录失败");
            callback.onResult(retJson + "");
        } else {
            // The chosen id is saved under "account_id" before the request and is sent as the
            // username field of the login body.
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", uid);
            doGamePlatLogin(ext, uid, new Action<String>() {
                @Override
                public void onResult(String s) {
                    // onLoginResult runs before the callback, so AccUserLoginData already holds
                    // the new guid and nickname when Unity receives the reply.
                    onLoginResult(s);
                    callback.onResult(s);
                }
            });
        }
    }


    public static void quitGameLogin() {
        LoginAPI.QuitLogin();
    }

    private static void doGamePlatLogin(final String ext, final String username, final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = AccountNet.doLogin(ext, username);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Parses the server reply; unparsable text, such as the "" returned on network errors, is
     * reported as a failed login.
     */
    private static void onLoginResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int status = obj.optInt("status", 0);
            if (status != 1) {   //登录失败
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {  //登录成功，设置相关信息
                int realReg = obj.optInt("_real_reg_", 0);
                if (realReg == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
                String name = obj.optString("username", "");
                if (!TextUtils.isEmpty(name)) {
                    AccUserLoginData.Instance().setPlatUserName(name);
                }
                // Flag 1 under "account_loginsuc" records that a login has succeeded at least
                // once.
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 1);
                String uid = obj.optString("uid", "");
                // uid is stored even when absent, so a success reply without it sets the guid to
                // "".
                AccUserLoginData.Instance().setGuid(uid);
                String nickname = obj.optString("nickname", "");
                AccUserLoginData.Instance().setMnickname(nickname);
                long regTime = obj.optLong("regTime", 0);
                AccUserLoginData.Instance().setMregtime(regTime);
                int bindStatus = obj.optInt("is_bind", 0);
                if (bindStatus == 1) {
                    Funs.clearLoginRecord();
                }
            }
            // The log-off handler sees every parsed reply, success or failure, with the guid as it
            // now stands: the new one after success, the previous one after failure.
            LogOffAPI.handleLogoffInfo(result, AccUserLoginData.Instance().getGuid());
        } catch (Exception e) {
            // As on the normal path, the raw text and current guid still go to the log-off
            // handler.
            GlobalHelper.getConnectImpl().onLoginResult(false);
            LogOffAPI.handleLogoffInfo(result, AccUserLoginData.Instance().getGuid());
        }
    }

    /**
     * Builds the {status, msg} JSON that callbacks receive for failures decided locally; it
     * returns "" only if building the object throws.
     */
    private static String sendJson(int status, String msg) {
        try {
            JSONObject object = new JSONObject();
            object.put("status", status);
            object.put("msg", msg);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
