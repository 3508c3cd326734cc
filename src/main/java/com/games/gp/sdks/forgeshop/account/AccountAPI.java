/*
 * Drives account login and binding requested from Unity; each public entry takes a Unity object
 * and method name and answers with a JSON string through UnityHelper.UnitySendMessage. Login first
 * gets a platform ID, from the LoginAPI UI or from ServicesHelper.loginGames depending on the
 * channel ID. doAccountLoginLogic then falls back to the Android ID if needed, sends the ID to the
 * server on the thread pool, and notifies the connect implementation. It then stores the returned
 * user data and forwards the response with an is_play_games_account flag added. accountLogin and
 * bindPlayGames share one debounce timestamp.
 */
package com.games.gp.sdks.forgeshop.account;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AccountAPI {
    /**
     * Time in ms of the last accepted accountLogin or bindPlayGames call; it starts at -1, so the
     * first call is always accepted, and because both methods share it, a bindPlayGames within a
     * second of accountLogin is dropped too.
     */
    private static long lastPlatLoginTime = -1;

    public static void accountLogin(String ext, String callbackObjectName, String callbackmethodName) {
        Logger.i("accountLogin" + " ," + callbackObjectName + "," + callbackmethodName);
        long curtimerstap = System.currentTimeMillis();
        // Ignore repeated calls within one second
        if (curtimerstap - lastPlatLoginTime <= 1000) {
            // A dropped call sends nothing to Unity, so its callback never fires; the gap is
            // inclusive, e.g. calls at 5000 and 6000 ms drop the second.
            Logger.i("doGameLogin接口连续调用");
        } else {
            lastPlatLoginTime = curtimerstap;
            String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
            Logger.i("channelID =" + channelID);
            // Channel "9000000" uses ServicesHelper.loginGames; any other channel, null included,
            // shows the LoginAPI UI, and both paths feed doAccountLoginLogic.
            if (!"9000000".equals(channelID)) {
                Logger.i("走通用登录");
                doAccountLogin(param -> {
                    doAccountLoginLogic(ext, param, (logicParam -> {
                        UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, logicParam);
                    }));
                });
            } else {
                Logger.i("走GPServices登录");
                Logger.i("channelID =" + channelID);
                ServicesHelper.loginGames(param -> {
                    doAccountLoginLogic(ext, param, (logicParam -> {
                        UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, logicParam);
                    }));
                });
            }
        }
    }

    /**
     * Not debounced; the bind request runs on the thread pool, and the raw server response, or ""
     * when the request fails, goes to Unity from that pool thread.
     */
    public static void bindTransAccount(String ext, String uid_source, String uid_target, String callbackObjectName, String callbackmethodName) {
        Logger.i("bindTransAccount" + " ," + uid_source + "," + uid_target);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String strJson = AccountNet.bindTransAccount(ext, uid_source, uid_target);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, strJson);
            }
        });
    }

    public static void bindPlayGames(String ext, String callbackObjectName, String callbackmethodName) {
        Logger.i("bindPlayGames" + " ," + callbackObjectName + "," + callbackmethodName);
        long curtimerstap = System.currentTimeMillis();
        // Ignore repeated calls within one second
        if (curtimerstap - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
        } else {
            lastPlatLoginTime = curtimerstap;
            String channelID = Utils.getChannelId(GlobalHelper.getmCurrentActivity());
            Logger.i("channelID =" + channelID);
            if (!"9000000".equals(channelID)) {
                Logger.i("走通用登录");
                doAccountLogin(param -> {
                    // Unlike accountLogin, an empty platform ID ends here with status -40001
                    // instead of falling back to the Android ID.
                    if (TextUtils.isEmpty(param)) {
                        UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, sendJson(-40001,"绑定失败"));
                    } else {
                        doAccountLoginLogic(ext, param, (logicParam -> {
                            UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, logicParam);
                        }));
                    }
                });
            } else {
                Logger.i("走GPServices登录");
                Logger.i("channelID =" + channelID);
                ServicesHelper.loginGames(param -> {
                    if (TextUtils.isEmpty(param)) {
                        UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, sendJson(-40001,"绑定失败"));
                    } else {
                        doAccountLoginLogic(ext, param, (logicParam -> {
                            UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, logicParam);
                        }));
                    }
                });
            }
        }
    }

    /**
     * Starts LoginAPI.show on the UI thread; the callback gets the platform ID on success and ""
     * on any other status, which callers treat as having no platform account.
     */
    private static void doAccountLogin(Action<String> callback)
    {
        Logger.i("doAccountLogin");
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(res-> {
                    if (res.status == LoginStatus.SUCCESS)
                    {
                        callback.onResult(res.platID);
                    }
                    else
                    {
                        callback.onResult("");
                    }
                });
            }
        });
    }

    private static void doAccountLoginLogic(String ext, String platID, Action<String> action){
        Logger.i("账号登录");
        Logger.i("账号登录返回唯一platID：" + platID);
        // Becomes true only when a non-empty platform ID came in; the Android ID fallback leaves
        // it false.
        boolean is_play_games_account = false;
        // Fall back to the Android ID when no platform ID was returned
        if (TextUtils.isEmpty(platID)) {
            platID = Sysgetter.getAndroidId(GlobalHelper.getmCurrentActivity());
        }else {
            is_play_games_account = true;
        }

        // Reached only when both the platform ID and the Android ID are empty; reports status 0
        // without contacting the server.
        if (TextUtils.isEmpty(platID)) {
            action.onResult("" + sendJson(0, "账号登录失败"));
            return;
        }

        // Saved before the server call, so the ID is kept even if the login request then fails.
        GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", platID);
        final boolean finalIs_play_games_account = is_play_games_account;
        // This callback runs on the pool thread, after onLoginResult has already notified the
        // connect implementation.
        doGamePlatLogin(ext, platID, result->{
            try {
                JSONObject json = new JSONObject(result);

                int status = json.optInt("status", 0);
                // Only status 1 updates the stored user data; on any other status the earlier
                // guid, nickname and reg time stay as they were.
                if (status == 1) {
                    String username = json.optString("username", "");
                    if (!TextUtils.isEmpty(username))
                    {
                        AccUserLoginData.Instance().setPlatUserName(username);
                    }
                    Context c = GlobalHelper.getmCurrentActivity();
                    GPSharePreSaver.set(c, "account_loginsuc", 1);
                    String guid = json.optString("uid", "");
                    // setGuid also persists the value, so a response without uid stores "" over
                    // the previous guid.
                    AccUserLoginData.Instance().setGuid(guid);

                    String nickname = json.optString("nickname", "");
                    AccUserLoginData.Instance().setMnickname(nickname);

                    long regtime = json.optLong("regTime", 0);
                    AccUserLoginData.Instance().setMregtime(regtime);
                }

                // getGuid rereads preferences, so after a failed login this passes the guid stored
                // earlier.
                LogOffAPI.handleLogoffInfo(result,  AccUserLoginData.Instance().getGuid());

                // If result is not valid JSON, e.g. "" from a failed request, the exception skips
                // this step and Unity gets the raw result without the flag.
                json.put("is_play_games_account", finalIs_play_games_account ? 1 : 0);
                result = json.toString();
            } catch(Exception e) {
                e.printStackTrace();
            }

            action.onResult(result);
        });
    }

    public static void quitGameLogin() {
        LoginAPI.QuitLogin();
    }

    /**
     * Runs AccountNet.doLogin, then onLoginResult, then the callback, in that order on one pool
     * thread; with a null callback the connect implementation is still notified.
     */
    private static void doGamePlatLogin(String ext, String uid, Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String strJson = AccountNet.doLogin(ext, uid);
                onLoginResult(strJson);
                if (null != callback) {
                    callback.onResult(strJson);
                }
            }
        });
    }

    /**
     * Any status other than 1 reports login false; status 1 first reports registration true when
     * _real_reg_ is 1, then login true. A response that fails to parse reports neither.
     */
    private static void onLoginResult(String result) {
        try {
            JSONObject json = new JSONObject(result);

            int status = json.optInt("status", 0);
            if (status != 1) {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {
                if (json.optInt("_real_reg_", 0) == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }
                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Builds {"status":status,"msg":msg}, or returns "" if building fails.
     */
    private static String sendJson(int status, String msg) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("msg", msg);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
