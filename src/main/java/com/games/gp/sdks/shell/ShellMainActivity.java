/*
 * Launch activity that runs SDK init, caches deep-link data, reports startup, and optionally asks
 * for storage permission. It then starts the game activity by intent action and finishes itself.
 * Entry passes two gates. First, mLatch needs two MSG_ENTER_GAME messages: one sent
 * unconditionally at the end of onCreate and one from the permission flow. Once both arrive, a
 * waiting thread posts MSG_ENTER_GAME_REAL. Second, realEnterGame fetches the parameter config off
 * the main thread and, on success, calls _realEnterGame on the UI thread. The static instance ties
 * the handler to exit(), and once exit clears it, pending entry steps return early.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.games.gp.sdks.GameInitHelper;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.facebook.FacebookHelper;
import com.games.gp.sdks.google.AppBundleHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ShellMainActivity extends Activity {
    /**
     * MSG_ENTER_GAME only counts down mLatch. MSG_ENTER_GAME_REAL starts the actual entry.
     */
    private static final int MSG_ENTER_GAME = 1;
    private static final int MSG_ENTER_GAME_REAL = 2;
    /**
     * Set near the end of onCreate and cleared by exit. While it is null, both the handler and
     * _realEnterGame skip entering the game.
     */
    public static ShellMainActivity instance;
    /**
     * Needs exactly two countDowns. A countDown at zero does nothing, and only one thread awaits,
     * so extra MSG_ENTER_GAME messages still lead to a single MSG_ENTER_GAME_REAL.
     */
    private CountDownLatch mLatch = new CountDownLatch(2);
    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run on the main looper after onCreate returns.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_GAME:
                    mLatch.countDown();
                    break;
                case MSG_ENTER_GAME_REAL:
                    if (instance == null) {
                        return;
                    }
                    // Reached only from the waiting thread after mLatch hits zero. This begins the
                    // config fetch and the launch.
                    realEnterGame(instance);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Counted down once inside onCreate before the waiting thread starts. realEnterGame's worker
     * blocks on it, so entry cannot begin before that point.
     */
    private CountDownLatch mHostGetLatch = new CountDownLatch(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Unity", "onCreate222");
        // When GlobalHelper already holds a current activity, this launch finishes at once,
        // skipping init and sending no entry messages.
        if (GlobalHelper.getmCurrentActivity() != null) {
            finish();
            return;
        }
        Log.i("Unity", "onCreate111");
        //初始化
        GameInitHelper.doInit(this);
        AppLog.initLog(this);

        // A null URI is ignored. The same callback handles the launch intent data and
        // FacebookHelper.startApp, so both deep-link sources are cached and reported the same way.
        Action<Uri> callback = uri -> {
            if (uri == null) {
                return;
            }
            //缓存下来lunchintent里的gameid
            DataCenter.setDeepLinkGameId(uri);
            AppLog.onGotDeepLinkUri(uri);
        };
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            Uri uri = launchIntent.getData();
            if (uri != null) {
                callback.onResult(uri);
            }
        }
        FacebookHelper.startApp(callback);
        AppLog.reportSDKEvents("_startup", "");

        mHostGetLatch.countDown();
        // 等待两次 MSG_ENTER_GAME 后再真正进入游戏
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "await");
                try {
                    // If await is interrupted, the exception is only printed and
                    // MSG_ENTER_GAME_REAL is still sent, so entry does not stall.
                    mLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("Unity", "await finish");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME_REAL);
            }
        }).start();
        // Manifest flag with a default of false. The shell asks for storage permission itself only
        // when the flag is true.
        boolean isUnityCheckPermission = Utils.getMetaDataBool(this, "unityplayer.SkipPermissionsDialog", false);
        String checkPermission = DataCenter.GetStringFromConfig("checkPermission", "0");
        // The shell asks only when all three conditions hold: the config value is "1", the
        // manifest flag is set, and storage permission still needs requesting. Otherwise the
        // second latch count is sent directly below.
        if ("1".equals(checkPermission) && isUnityCheckPermission && PermissionUtils.hasStoragePermissionNeedToRequest(this)) {
            Log.e("Unity", "check permission by sdk shell");
            String showTipFlag = DataCenter.GetStringFromSp("showTipFlag", "true");
            // showTipFlag stays "true" until the first onRequestPermissionsResult stores "false".
            // The first launch therefore always shows the dialog, and later launches show it only
            // while the permission can still be requested.
            if ("true".equals(showTipFlag) || PermissionUtils.CanRequestStoragePermission(this)) {//第一次进入游戏
                Log.e("Unity", "obb read error");
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                builder.setTitle("Request Permission");
                builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Log.i("Unity", "onPermissionGranted: " + requestCode);
                                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                            }
                        });
                    }
                });
                // The dialog cannot be cancelled, so OK is the only way on. The second latch count
                // then comes from the grant callback or from onRequestPermissionsResult.
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                Log.i("Unity", "on no permission check");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        } else {
            Log.e("Unity", "check permission by unity");
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assigned before onCreate returns, and queued messages are handled only after that. When
        // MSG_ENTER_GAME_REAL arrives, instance is therefore set unless exit has run.
        instance = this;
        // The unconditional first count. Example: with no shell permission check, this send plus
        // the direct send above take mLatch from 2 to 0.
        mHandler.sendEmptyMessage(MSG_ENTER_GAME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("Unity", "onRequestPermissionsResult...");
        Log.i("Unity", "permissions:" + permissions.length + ",grantResults:" + grantResults.length);
        Logger.i("onRequestPermissionsResult =" + requestCode);
        // Example: grantResults {GRANTED, DENIED}, where the denied permission still allows a
        // rationale, sets this to true and shows the dialog. All granted, or only permanent
        // denials, count down directly.
        boolean shouldShowTip = false;
        for (int i = 0; i < grantResults.length; i++) {
            // A denial that still allows a rationale shows the retry dialog. A permanent denial
            // goes straight on.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    shouldShowTip = true;
                }
            }
        }
        // Stored on every result, granted or not, so later launches decide on the dialog only
        // through CanRequestStoragePermission.
        DataCenter.SetStringToSp("showTipFlag", "false");
        if (shouldShowTip) {
            Log.i("Unity", "有权限被拒绝");
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
            builder.setTitle("Permission Denied");
            builder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?");
            // "Enter Game" counts down without asking again. "Ask Again" re-requests, and that
            // result comes back through this method, which can show this dialog again.
            builder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                }
            });
            builder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Log.i("Unity", "onPermissionGranted: " + requestCode);
                            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                        }
                    });
                }
            });
            // Not cancelable, so the latch moves only after one of the two buttons is pressed.
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        super.onDestroy();
    }

    /**
     * Runs on a new thread because getParam may call ParamUtils.requestParamConfig, and each
     * result is handed back to the UI thread. On failure, the Retry button calls this method
     * again, so the loop continues until config arrives or the activity is gone.
     */
    public void realEnterGame(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Returns at once when onCreate has already counted down. A Throwable while
                // waiting is swallowed, and entry continues.
                if (mHostGetLatch.getCount() > 0) {
                    try {
                        mHostGetLatch.await();
                    } catch (Throwable t) {

                    }
                }
                Action<Boolean> callback = new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    _realEnterGame(activity);
                                }
                            });
                        } else {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isActivityDestory = false;
                                    // isDestroyed exists only from API 17, so on older devices
                                    // only isFinishing guards the dialog.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        isActivityDestory = activity.isDestroyed();
                                    }
                                    // When the activity is gone, no dialog is shown, which
                                    // silently ends the retry loop.
                                    if (isActivityDestory || activity.isFinishing()) {
                                        return;
                                    }
                                    TipsDialog.show(activity, "Network abnormality", "Retry", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            realEnterGame(activity);
                                        }
                                    });
                                }
                            });
                        }
                    }
                };
                getParam(callback);
            }
        }).start();
    }

    /**
     * Reports true immediately when forced parameter config is off. Otherwise it reports true only
     * for a non-empty result; for example, "" yields false and shows the retry dialog.
     */
    private void getParam(Action<Boolean> callback) {
        boolean isForceParam = DataCenter.forceParamConfig();
        Logger.i("isForceParam:" + isForceParam);
        if (!isForceParam) {
            callback.onResult(true);
            return;
        }
        //开启强制参数配置，参数配置不下来，一直重复执行
        ParamUtils.requestParamConfig(new Action<String>() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    callback.onResult(false);
                } else {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * Called on the UI thread. A null instance means exit already ran, so a call after that starts
     * nothing.
     */
    public void _realEnterGame(Activity activity) {
        Log.i("Unity", "enter : " + instance);
        if (instance == null) {
            return;
        }
        // A failure while building or reporting the event is ignored, so the launch below still
        // proceeds.
        try {
            JSONObject json = new JSONObject();
            json.put("id", -40);
            AppLog.reportSDKEvents("guide", json.toString());
        } catch (Exception e) {

        }


        // Implicit intent by action, limited to this app's package, so only an activity of this
        // app that handles the action receives it.
        Intent intent = new Intent();
        intent.setAction("com.games.gp.gameAct");
        intent.setPackage(activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // The shell finishes right after handing off, and instance becomes null.
        exit();
    }

    @Override
    protected void onPause() {
        // Pause and resume are forwarded to AppBundleHelper after the framework call.
        super.onPause();
        AppBundleHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppBundleHelper.onResume();
    }

    /**
     * Removing any pending MSG_ENTER_GAME_REAL keeps a queued entry from running after finish.
     * Setting instance to null makes later handler messages and _realEnterGame return early.
     */
    public static void exit() {
        if (instance != null) {
            instance.mHandler.removeMessages(MSG_ENTER_GAME_REAL);
            instance.finish();
        }
        instance = null;
    }

}
