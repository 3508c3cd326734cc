/*
 * Runs the login flow that Unity requests and sends the server's raw JSON reply back through
 * UnityHelper.UnitySendMessage. accountLogin drops calls that arrive within 1000 ms of the last
 * accepted one, then picks a path. The guest path posts straight to the game login with no
 * username. The account path first shows the platform login UI on the UI thread and then posts the
 * returned platID. Both paths post through doGamePlatLogin on ThreadPool, which notifies the
 * connect listener first and then passes the reply to a path-specific parser. That parser copies
 * uid, nickname and regTime into AccGuestLoginData or AccUserLoginData and then forwards the
 * reply.
 */
package com.games.gp.sdks.simfarm.account;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.login.api.LoginAPI;
import com.games.gp.sdks.login.models.LoginResultMsg;
import com.games.gp.sdks.login.models.LoginStatus;
import com.games.gp.sdks.logoff.LogOffAPI;
import com.games.gp.sdks.dreamfarm.guest.AccGuestLoginData;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class AccountAPI {

    /**
     * Holds the time of the last accepted accountLogin call. The -1 start lets the first call
     * through, and dropped calls do not update it.
     */
    private static long lastPlatLoginTime = -1;

    public static void accountLogin(final boolean isGuest, final String gameObjectName, final String methodName) {
        Logger.i("accountLogin " + isGuest +  ",," + gameObjectName + "," + methodName);
        long nowTime = System.currentTimeMillis();
        // Example: a call at t=5000 is accepted; one at 5800 (gap 800) is dropped and Unity gets
        // no reply; one at 6001 (gap 1001) is accepted.
        if (nowTime - lastPlatLoginTime <= 1000) {
            Logger.i("doGameLogin接口连续调用");
            return;
        }
        lastPlatLoginTime = nowTime;

        // Forwards the reply string unchanged to the Unity object and method. When the network
        // request runs, this is called on the ThreadPool worker.
        Action<String> ac = new Action<String>() {
            public void onResult(String result) {
                UnityHelper.UnitySendMessage(gameObjectName, methodName, result);
            }
        };
        if (isGuest) {
            doGuestLoginLogic(ac);
        } else {
            doAccountLoginLogic(ac);
        }
    }

    /**
     * The guest flag is set before the request, so SimFarmGameUser already reports guest fields.
     * The empty username makes AccountNet.doLogin leave "username" out of the body.
     */
    private static void doGuestLoginLogic(final Action<String> callback) {
        Logger.i("游客登录");
        AccGuestLoginData.Instance().setGuestLogin(true);

        doGamePlatLogin("", new Action<String>() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonData = new JSONObject(result);
                    int iStatus = jsonData.optInt("status", 0);
                    JSONObject data = jsonData.optJSONObject("data");
                    // If "data" is missing, this throws into the catch below, so no state is
                    // stored, but the reply is still forwarded.
                    JSONObject user = data.optJSONObject("user");
                    if (user != null && iStatus == 1) {
                        String uid = user.optString("uid", "");
                        // The account guid is overwritten only with a non-empty uid, whereas the
                        // guest store gets the uid even when it is empty.
                        if (!TextUtils.isEmpty(uid)) {
                            AccUserLoginData.Instance().setGuid(uid);
                        }
                        AccGuestLoginData.Instance().setGuestLogin(true);

                        AccGuestLoginData.Instance().setGuid(uid);
                        String nickname = user.optString("nickname", "");
                        AccGuestLoginData.Instance().setMnickname(nickname);
                        long regTime = user.optLong("regTime", 0);
                        AccGuestLoginData.Instance().setMregtime(regTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so Unity receives every server reply
                // as-is.
                callback.onResult(result);
            }
        });
    }

    private static void doAccountLoginLogic(final Action<String> callback) {
        Logger.i("账号登录");
        doAccountLogin(new Action<String>() {
            @Override
            public void onResult(String result) {
                Logger.i("账号登录返回唯一platID：" + result);
                // doAccountLogin turns any non-success UI result into "". Here that becomes
                // {"status":0,"msg":...} and no server request is made.
                if (TextUtils.isEmpty(result)) {
                    result = AccountAPI.sendJson(0, "账号登录失败");
                    callback.onResult(result + "");
                    return;
                }
                // The platID is saved under "account_id" before the server call, so it is kept
                // even if the server login fails.
                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_id", result);
                doGamePlatLogin(result, new Action<String>() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject jsonData = new JSONObject(result);
                            int iStatus = jsonData.optInt("status", 0);
                            JSONObject data = jsonData.optJSONObject("data");
                            JSONObject user = data == null ? null : data.optJSONObject("user");
                            JSONObject account = data == null ? null : data.optJSONObject("account");
                            // Success needs both status 1 and a "user" object. The username
                            // replaces the stored one only when it is non-empty.
                            if (user != null && iStatus == 1) {
                                String username = account.optString("username", "");
                                if (!TextUtils.isEmpty(username)) {
                                    AccUserLoginData.Instance().setPlatUserName(username);
                                }
                                // Records in preferences, as the value 1, that an account login
                                // has succeeded.
                                GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_loginsuc", 1);
                                String uid = user.optString("uid", "");

                                // Clearing the guest flag switches SimFarmGameUser to the account
                                // store. The guid is saved even when the uid is empty.
                                AccGuestLoginData.Instance().setGuestLogin(false);
                                AccUserLoginData.Instance().setGuid(uid);
                                String serverid = user.optString("server_id", "");
                                if (!TextUtils.isEmpty(serverid)) {
                                    AccUserLoginData.Instance().setServerID(serverid);
                                }

                                String nickname = user.optString("nickname", "");
                                AccUserLoginData.Instance().setMnickname(nickname);
                                long regTime = user.optLong("regTime", 0);
                                AccUserLoginData.Instance().setMregtime(regTime);
                                // guest_bind 1 makes dealOnGuestBindResult move the guest guid and
                                // server id into the account data and clear them in the guest
                                // store. This replaces the uid saved just above.
                                if (user.optInt("guest_bind", 0) == 1) {
                                    //服务器自动绑定游客 客户端清本地
                                    Logger.i("服务器自动绑定游客 客户端清本地");
                                    dealOnGuestBindResult(jsonData);
                                }
                            }
                            // Runs for every reply that parses, including failed ones, and uses
                            // the account guid as it stands after the steps above.
                            LogOffAPI.handleLogoffInfo(result, AccUserLoginData.Instance().getGuid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callback.onResult(result);
                    }
                });
            }
        });
    }


    /**
     * Turns the guest flag back on so that SimFarmGameUser reports the guest identity again, then
     * ends the platform login.
     */
    public static void quitGameLogin() {
        AccGuestLoginData.Instance().setGuestLogin(true);
        LoginAPI.QuitLogin();
    }

    /**
     * The heartbeat post runs off the calling thread, and its reply, or "" on a network error,
     * goes to the given Unity object and method.
     */
    public static void heartBeat(final String callbackObjectName, final String callbackmethodName) {
        Logger.i("heartBeat ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = AccountNet.doHeart();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, result);
            }
        });
    }

    /**
     * username is "" for guest logins and the account platID otherwise. A null callback skips
     * forwarding but still notifies the listener.
     */
    private static void doGamePlatLogin(final String username, final Action<String> callback) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = AccountNet.doLogin(username);
                // The connect listener is notified before the callback runs, so it fires before
                // the login data is updated and before Unity hears back.
                onLoginResult(result);

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Any status other than 1, including a missing one read as 0, reports a failed login. A reply
     * that is not JSON, such as "" from AccountNet, throws in the constructor and is swallowed, so
     * the listener gets no call at all.
     */
    private static void onLoginResult(String result) {
        try {
            JSONObject jsonData = new JSONObject(result);
            int iStatus = jsonData.optInt("status", 0);

            if (iStatus != 1) {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            } else {
                JSONObject data = jsonData.optJSONObject("data");
                JSONObject user = data.optJSONObject("user");

                // When "_real_reg_" is 1, onRegResult(true) fires before onLoginResult(true).
                int isReg = user.optInt("_real_reg_", 0);
                if (isReg == 1) {
                    Logger.i("注册 1111");
                    GlobalHelper.getConnectImpl().onRegResult(true);
                }

                Logger.i("登录 1111");
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * LoginAPI.show runs on the UI thread. The callback gets the platID on SUCCESS and "" for any
     * other status.
     */
    private static void doAccountLogin(final Action<String> callback) {
        Logger.i("doAccountLogin");
        GlobalHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LoginAPI.show(new Action<LoginResultMsg>() {
                    @Override
                    public void onResult(LoginResultMsg result) {
                        if (result.status == LoginStatus.SUCCESS) {
                            callback.onResult(result.platID);
                        } else {
                            callback.onResult("");
                        }

                    }
                });
            }
        });
    }


    /**
     * Example: sendJson(0, "x") returns {"status":0,"msg":"x"}. If building the JSON throws, it
     * returns "".
     */
    private static String sendJson(int status,String str) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("msg", str);
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Handles status 1 only. The guest guid and server id are copied to the account store and used
     * as the bind key before they are cleared, so this order must stay. The method returns true
     * for status 1 even if a step inside throws.
     */
    private static boolean dealOnGuestBindResult(JSONObject paraJson) {
        boolean isSuc = false;
        int iStatus = paraJson.optInt("status", 0);
        if (iStatus == 1) {
            try {
                AccGuestLoginData.Instance().setGuestLogin(false);
                AccUserLoginData.Instance().setGuid(AccGuestLoginData.Instance().getGuid());
                AccGuestLoginData.Instance().setisBdSuc(AccGuestLoginData.Instance().getGuid(), true);
                AccUserLoginData.Instance().setServerID(AccGuestLoginData.Instance().getServerID());
                AccGuestLoginData.Instance().setGuid("");
                AccGuestLoginData.Instance().setServerID("");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            isSuc = true;
        }
        return isSuc;
    }
}
