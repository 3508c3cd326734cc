/*
 * Prepares the SDK for an activity. The first call is detected by no IConnect being registered
 * yet. That call bumps the stored game count, initializes modules and registers an IConnect whose
 * callbacks turn login, registration and server pack-list results into analytics reports and
 * runtime settings. Every call, later ones included, records the current activity, recomputes
 * landscape orientation and calls DataCenter.InitSp.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.games.gp.sdks.adjust.AdJustHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.applog.GameEventsSwichManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.inf.IConnect;
import com.games.gp.sdks.ui.utils.NetChecker;
import com.games.gp.sdks.utils.Constants;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ModuleManager;
import com.joym.sdk.heart.HeartManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInitHelper {

    public static void doInit(Activity activity) {
        // Set first; the heartRate branch below reads the activity back through GlobalHelper.
        GlobalHelper.setCurrentActivity(activity);
        // A registered implementation marks the one-time setup as done, so repeated calls skip the
        // game-count increment and module initialization.
        if(GlobalHelper.getConnectImplNoDef() == null) {
            DataCenter.loadAndAddGameTimes();
            ModuleManager.InitModules(activity);
            GlobalHelper.setConnectImpl(new IConnect() {
                @Override
                public String getRemoteStringParam(String key, String def) {
                    // Remote string lookups are delegated to FirebaseHelper with the caller's
                    // default.
                    return FirebaseHelper.getRemoteStringParam(key, def);
                }

                @Override
                public void onLoginResult(boolean loginOk) {
                    NetChecker.SendLoginResult(loginOk);
                    // Install tracking runs on both outcomes; only success appends the UID and
                    // forwards the stored deep link.
                    AppLog.installTracking();
                    if (loginOk) {
                        AppLog.reportSDKEvents("_loginEvent", "success");
                        FirebaseHelper.appendUID();
                        AppLog.onGotDeepLinkUri(DataCenter.getDeepLinkUri());
                    } else {
                        AppLog.reportSDKEvents("_loginEvent", "fail");
                    }
                }

                @Override
                public void onRegResult(boolean regOK) {
                    NetChecker.SendRegResult(regOK);
                    AppLog.installTracking();
                    if(regOK) {
                        FacebookHelper.sendCompletedRegistrationEvent();
                        // A successful registration reports both "reg" and "success" under
                        // "_loginEvent", in that order.
                        AppLog.reportSDKEvents("_loginEvent", "reg");
                        AppLog.reportSDKEvents("_loginEvent", "success");
                        FirebaseHelper.appendUID();
                        try {
                            // If the Adjust class is absent, the lookup throws
                            // ClassNotFoundException, which the empty catch absorbs, so
                            // sendRegEvent is reached only when that class is on the classpath.
                            Class.forName("com.games.gp.sdks.adjust.AdJustHelper");
                            AdJustHelper.sendRegEvent();
                        }catch (Exception ex) {
                        }
                    } else {
                        AppLog.reportSDKEvents("_loginEvent", "reg_fail");
                    }
                }

                @Override
                public void onGotPacksList(String packsInfo) {
                    try {
                        JSONObject jobj = new JSONObject(packsInfo);
                        JSONObject params = jobj.optJSONObject("param");
                        if(params != null) {
                            if(params.has("sys_events")) {
                                // getInt throws when the value isn't numeric; the outer catch then
                                // ends processing, leaving earlier keys applied and skipping later
                                // ones, including "events".
                                int sysEventsReported = params.getInt("sys_events");
                                DataCenter.SetIntToSp("sys_events_send", sysEventsReported);
                            }
                            if(params.has("heartRate")) {
                                int heartRate = params.getInt("heartRate");
                                // Uses the activity stored at the start of doInit; the rate is
                                // passed through unchanged.
                                HeartManager.startHeart(GlobalHelper.getmCurrentActivity().getApplication(), heartRate);
                            }
                            if(params.has("disableAdLog")) {
                                int flag = params.getInt("disableAdLog");
                                // Only the value 1 disables ad logging, and any other number
                                // re-enables it; for example {"disableAdLog":0} sets isSendLog to
                                // true.
                                Constants.isSendLog = (flag != 1);
                            }
                        }
                        JSONArray arr = jobj.optJSONArray("events");
                        if(arr != null) {
                            GameEventsSwichManager.setEventSwitchs(arr);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // True only for landscape: 1920x1080 gives true, and a square screen counts as not
        // horizontal.
        GlobalHelper.ishorizontal = (dm.widthPixels > dm.heightPixels);
        Log.i("Unity", "onCreate");
        DataCenter.InitSp(activity);
    }
}
