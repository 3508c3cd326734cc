/*
 * Unity host activity that wires the SDK into the Android lifecycle. onCreate loads privacy, runs
 * GameInitHelper and publishes the activity in mainAct. It then starts a home-button watcher and
 * queues analytics, payment-log flushing and a remote-config check. Pause, resume and home presses
 * flush the log cache or notify modules. Activity results fan out to a listener list, and
 * permission results are reported both as a dispatched event and as Unity messages.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;
import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.data.ActivityResultData;
import com.games.gp.sdks.events.GEventsDispatcher;
import com.games.gp.sdks.events.LEventsManager;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.OnResultListener;
import com.games.gp.sdks.logs.LogCache;
import com.games.gp.sdks.pay.PayChecker;
import com.games.gp.sdks.pay.PayLogManager;
import com.games.gp.sdks.privacy.PrivacyHelper;
import com.games.gp.sdks.screen.adapter.ScreenManager;
import com.games.gp.sdks.service.ServicesHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.HomeWatcher;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ModuleManager;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;
import com.games.gp.sdks.utils.Utils;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class SDKMainActivity extends UnityPlayerActivity {

	/**
	 * Public flag that onResume reads and clears; when it is true on resume, a single "JoinFBGrop"
	 * return event is sent.
	 */
	public static boolean isJumpToFBGroup = false;
    private Handler mHandler = new Handler();
    /**
     * Listeners called for every activity result, in insertion order; addActivityResultListener
     * skips one already present, but the Facebook listener in onCreate is appended directly.
     */
    private ArrayList<OnResultListener> mActivityResultCallbacks = new ArrayList();
    public static SDKMainActivity mainAct;
    private static final String GAME_ACTIVITY_EVENT_NAME = "GGameActivity_EVENT";

    public SDKMainActivity() {
        super();
    }

    public void addActivityResultListener(OnResultListener l){
        Logger.e("addActivityResultListener  >>" + l);
        // contains compares with equals, so adding an equal listener again leaves a single entry.
        if(mActivityResultCallbacks.contains(l)){
            return;
        }
        Logger.e("addActivityResultListener success");
        mActivityResultCallbacks.add(l);
    }

    public void removeActivityResultListener(OnResultListener l){
        Logger.e("removeActivityResultListener  >>" + l);
        mActivityResultCallbacks.remove(l);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agree value is only logged; Utils.setPrivacyResult is called whatever it is.
        PrivacyHelper.loadPrivacy(new Action<Boolean>() {
            @Override
            public void onResult(Boolean agree) {
                Logger.e("privacy result" + agree);
                Utils.setPrivacyResult();
            }
        });
        GameInitHelper.doInit(this);
        // Assigned after doInit, so code run inside doInit cannot reach this activity through
        // mainAct; onRequestPermissionsResult reads it later.
        SDKMainActivity.mainAct = this;
        DoInit();
        OnResultListener mFBResultListener = FacebookHelper.RegisterActivityResultListener(this);
        // A null return leaves the list without a Facebook listener.
        if (mFBResultListener != null) {
            mActivityResultCallbacks.add(mFBResultListener);
        }
        // Delayed by 1000 ms and then moved to the thread pool, so the preference reads and event
        // sends run off the main thread, one second after onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadPool.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        DataCenter.setFirstEnter();
                        // FirstLogin, plus fb_IsInstall when Facebook is installed, goes out only
                        // when isFirstGame is true, while ReLogin is sent on every run of this
                        // task.
                        if(DataCenter.isFirstGame()) {
                            FirebaseEventsHelper.SendEvent("FirstLogin", "");
                            if(Utils.isInstallFB()) {
                                FirebaseEventsHelper.SendEvent("fb_IsInstall","");
                            }
                        }
                        FirebaseEventsHelper.SendEvent("ReLogin", "");
                        // Each retention event is gated by the install-day count and a stored
                        // flag, and the flag is written before logging. For example, with a day
                        // count of 1 and send_fb_d2_retention at 0, the flag becomes 1 and D2 is
                        // logged; a later launch at the same count skips it.
                        if(DataCenter.getInstallDays() == 1 && DataCenter.GetIntFromSp("send_fb_d2_retention", 0) == 0) {
                            DataCenter.SetIntToSp("send_fb_d2_retention", 1);
                            FacebookHelper.logD2Retention();
                        }
                        if(DataCenter.getInstallDays() == 6 && DataCenter.GetIntFromSp("send_fb_d7_retention", 0) == 0) {
                            DataCenter.SetIntToSp("send_fb_d7_retention", 1);
                            FacebookHelper.logD7Retention();
                        }

                    }
                });
            }
        }, 1000);
        FacebookHelper.sendAppActivatedEvent();
        // Payment logs flush on the pool, while PayChecker.flushLogs runs on the main thread here.
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PayLogManager.flush(true);
            }
        });
        PayChecker.flushLogs(true);
        // The update check runs once remote config reports back, whatever the Boolean result.
        FirebaseHelper.waitRemoteConfig(new Action<Boolean>() {
            @Override
            public void onResult(Boolean arg) {
                FirebaseHelper.checkUpdate();
            }
        });
        try {
            // Play Games services start only when the Play Games SDK class loads; otherwise the
            // ClassNotFoundException is swallowed.
            Class.forName("com.google.android.gms.games.PlayGamesSdk");
            ServicesHelper.initServics();
        }catch (Exception e) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("Unity", "onRequestPermissionsResult: " + PermissionUtils.hasReadStoragePermission(SDKMainActivity.mainAct));
        try {
            // Dispatched shape:
            // {"name":"onRequestPermissionsResult","requestCode":n,"datas":{permission:grantResult}},
            // carrying raw results such as 0 or -1.
            JSONObject jobj = new JSONObject();
            jobj.put("name", "onRequestPermissionsResult");
            jobj.put("requestCode", requestCode);
            JSONObject datas = new JSONObject();
            for(int i = 0; i < permissions.length; ++i) {
                Logger.i("onRequestPermissionsResult permissions =" + permissions[i]);
                datas.put(permissions[i], grantResults[i]);
            }
            jobj.put("datas", datas);
            GEventsDispatcher.dispatherEvent(GAME_ACTIVITY_EVENT_NAME, jobj);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Fires on any permission result, not only storage requests, whenever read storage is
        // still ungranted.
        if(!PermissionUtils.hasReadStoragePermission(SDKMainActivity.mainAct)) {
            UnityHelper.UnitySendMessage("SDKLinkUI", "RefuseStoragePermission", "");
        }
        // Unity also gets a second map in which permanently denied entries read -2. For example,
        // CAMERA denied with "Don't ask again" is sent as {"android.permission.CAMERA":-2}.
        if (permissions != null && permissions.length > 0) {
            JSONObject result = new JSONObject();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int res = grantResults[i];
                // 用户点击了设备同 Don't Ask Again
                if (res != PackageManager.PERMISSION_GRANTED && !PermissionUtils.shouldShowRequestPermissionRationale(this, permission)) {
                    // A denial with no rationale to show becomes -2; otherwise the raw result
                    // (0 granted, -1 denied) is sent.
                    res = -2;
                }
                try {
                    result.put(permission, res);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            UnityHelper.UnitySendMessage("SDKLinkUI", "onRequestPermissionsResult", result.toString());
        }
    }

    private void DoInit() {
        // A watcher is created on each onCreate; both kinds of home press flush LogCache, as
        // onPause does.
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomeLongPressed() {
                LogCache.flush();
            }

            @Override
            public void onHomePressed() {
                LogCache.flush();
            }
        });
        mHomeWatcher.startWatch();
    }

    protected void onPause() {
        super.onPause();
        AppBundleHelper.onPause();
        ModuleManager.onPause(this);
        Log.i("Unity", "onPause");
        LogCache.flush();
    }

    protected void onResume() {
        super.onResume();
        AppBundleHelper.onResume();
        ModuleManager.onResume(this);
        if(isJumpToFBGroup) {
            FirebaseEventsHelper.SendEvent("JoinFBGrop", "Back");
        }
        // Cleared unconditionally, so the return event is sent once per jump.
        isJumpToFBGroup = false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every non-null listener gets true plus one shared ActivityResultData with the request
        // code, result code and intent; LEventsManager and super run after all of them.
        if(mActivityResultCallbacks != null && mActivityResultCallbacks.size() > 0){
            ActivityResultData mResultData = new ActivityResultData();
            mResultData.requestCode = requestCode;
            mResultData.resultCode = resultCode;
            mResultData.intent = data;
            for (int i = 0 ; i < mActivityResultCallbacks.size(); i++){
                OnResultListener mListener = mActivityResultCallbacks.get(i);
                if(mListener != null){
                    mListener.OnResult(true, mResultData);
                }
            }
        }
        LEventsManager.sendOnActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setContentView(View view) {
        // fitNotch may return a wrapping view; when it returns null, the original view is set
        // instead.
        View fitted = ScreenManager.fitNotch(this, view);
        super.setContentView(fitted != null ? fitted : view);
    }
}
