/*
 * Checks and requests runtime permissions and routes each answer back to a Unity object. A Unity
 * request stores {object, method, permission} under a fresh request code. The first such request
 * registers one listener for "GGameActivity_EVENT". When the game activity dispatches the result
 * with that code, the entry is removed and answered. Permissions already held are answered at once
 * without any request.
 */
package com.games.gp.sdks.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.games.gp.sdks.events.GEvents;
import com.games.gp.sdks.events.GEventsDispatcher;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Runtime permission helpers. Requests made for Unity are answered when the game activity
 * dispatches "GGameActivity_EVENT" with the request's code (SDKMainActivity.onRequestPermissionsResult).
 */
public class PermissionUtils {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    private static final String GAME_ACTIVITY_EVENT_NAME = "GGameActivity_EVENT";
    private static final int REQUEST_EXTERNAL = 1000;
    /**
     * Starts at 1000 and is incremented before use, so generated codes begin at 1001 and stay
     * apart from REQUEST_EXTERNAL.
     */
    private static final AtomicInteger REQUEST_CODES = new AtomicInteger(1000);
    /** requestCode → {object, method, permission of a single request or null}. */
    private static final HashMap<Integer, String[]> mPending = new HashMap<Integer, String[]>();
    /**
     * Set under the class lock in registerOnce, so the event listener is registered at most once.
     */
    private static boolean mRegistered = false;

    public static boolean isPermissionGet(Context ctx, String perm) {
        if (ctx == null || TextUtils.isEmpty(perm)) {
            return false;
        }
        // Before Android 6 permissions are granted at install time, so every one counts as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ctx.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Activity act) {
        // From Android 11 this reports read access as held without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return isPermissionGet(act, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity act, String perm) {
        if (act == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return act.shouldShowRequestPermissionRationale(perm);
    }

    public static boolean hasStoragePermissionNeedToRequest(Activity act) {
        // True only below Android 11 when write access is missing.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !isPermissionGet(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean CanRequestStoragePermission(Activity act) {
        return shouldShowRequestPermissionRationale(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Granted: grant is called at once; else WRITE and READ storage are requested. */
    public static void requestExternalPermissions(Activity act, PermissionGrant grant) {
        if (isPermissionGet(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grant != null) {
                grant.onPermissionGranted(REQUEST_EXTERNAL);
            }
            return;
        }
        request(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL);
    }

    /** Unity hears the outcome through SDKLinkUI.onRequestPermissionsResult. */
    public static void requestPermissions(Activity act, String perm) {
        if (TextUtils.isEmpty(perm)) {
            return;
        }
        request(act, new String[]{perm}, REQUEST_CODES.incrementAndGet());
    }

    /** Answers obj.method with the {permission: grant result} JSON text. */
    public static void requestPermissions(String[] perms, String obj, String method) {
        Activity act = GlobalHelper.getmCurrentActivity();
        // A null array counts as not all granted and goes on to request.
        boolean all = perms != null;
        JSONObject datas = new JSONObject();
        for (int i = 0; all && i < perms.length; i++) {
            // The loop stops after the first permission not held, so all stays true only when
            // every one is granted. For example, with [A, B] and only A held, it ends false. An
            // empty array gives true and answers "{}".
            all = isPermissionGet(act, perms[i]);
            try {
                datas.put(perms[i], PackageManager.PERMISSION_GRANTED);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
        if (all) {
            UnityHelper.UnitySendMessage(obj, method, datas.toString());
            return;
        }
        // A null permission marks a multi-permission request, which is answered later with the
        // whole result object.
        int code = addPending(obj, method, null);
        request(act, perms, code);
    }

    /** Answers obj.method with "1" when granted, else "0". */
    public static void requestSinglePermission(String perm, String obj, String method) {
        Activity act = GlobalHelper.getmCurrentActivity();
        if (isPermissionGet(act, perm)) {
            UnityHelper.UnitySendMessage(obj, method, "1");
            return;
        }
        int code = addPending(obj, method, perm);
        request(act, new String[]{perm}, code);
    }

    private static int addPending(String obj, String method, String perm) {
        // The listener is registered before the entry is stored and the request made, so no result
        // can arrive unheard.
        registerOnce();
        int code = REQUEST_CODES.incrementAndGet();
        synchronized (mPending) {
            mPending.put(code, new String[]{obj, method, perm});
        }
        return code;
    }

    private static void request(Activity act, String[] perms, int code) {
        // With no activity, or below Android 6, nothing is requested. An entry stored for this
        // code is then never answered.
        if (act == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.e("requestPermissions without activity or runtime permissions: " + code);
            return;
        }
        try {
            act.requestPermissions(perms, code);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private static synchronized void registerOnce() {
        if (mRegistered) {
            return;
        }
        mRegistered = true;
        GEventsDispatcher.registerEvents(GAME_ACTIVITY_EVENT_NAME, new GEvents() {
            @Override
            public void onEvent(String eventName, JSONObject params) {
                if (params == null) {
                    return;
                }
                String[] target;
                synchronized (mPending) {
                    // remove answers each code only once. A missing requestCode reads as -1, which
                    // is never stored, so the event is ignored.
                    target = mPending.remove(params.optInt("requestCode", -1));
                }
                if (target == null) {
                    return;
                }
                JSONObject datas = params.optJSONObject("datas");
                // A result with no "datas" is answered as if no permission were granted: "{}", or
                // "0" for a single permission.
                if (datas == null) {
                    datas = new JSONObject();
                }
                if (target[2] == null) {
                    UnityHelper.UnitySendMessage(target[0], target[1], datas.toString());
                } else {
                    // A permission missing from the results counts as denied, so the answer is
                    // "0".
                    boolean ok = datas.optInt(target[2], PackageManager.PERMISSION_DENIED) == PackageManager.PERMISSION_GRANTED;
                    UnityHelper.UnitySendMessage(target[0], target[1], ok ? "1" : "0");
                }
            }
        });
    }
}
