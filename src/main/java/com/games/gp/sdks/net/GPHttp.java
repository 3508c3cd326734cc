/*
 * Sends JSON or file POST requests through a shared Support client and decides whether the caller
 * gets the server body or a remote config value. Each URL first passes through isSandboxModel,
 * which checks sandbox mode once and then rewrites URLs from the cached answer. With a non-empty
 * localKey, postString and postFile consult remote config under the URL's last path segment both
 * before and after the request. They may block on mLock until setRemoteConfigComplete runs.
 * Replies with status -400 or is_black 1 raise a dialog whose callback ends the process.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.Support;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GPHttp {

  /**
   * Latch with a count of 1. The first setRemoteConfigComplete releases every thread waiting in
   * postString or postFile, and any later await returns at once.
   */
  private static final CountDownLatch mLock = new CountDownLatch(1);
  /**
   * When true, requests with a localKey try remote config before contacting the server.
   */
  private static boolean isRemoteConfigGetter = false;
  private static boolean isIsRemoteConfigComplete = false;

  private static Support mSupport = new Support();

  /**
   * The flags are written before countDown, and CountDownLatch makes those writes visible to
   * threads returning from await. Calling this again only updates isRemoteConfigGetter, because
   * the latch stays open.
   */
  public static void setRemoteConfigComplete(boolean getter) {
    isIsRemoteConfigComplete = true;
    isRemoteConfigGetter = getter;
    try {
      if (mLock.getCount() > 0) {
        mLock.countDown();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the shared client, building a new Support only when the field is null.
   */
  private static Support getSupport() {
    if (mSupport == null) {
      mSupport = new Support();
    }
    return mSupport;
  }

  /**
   * An empty localKey returns the server body as is, with no remote config lookup or wait.
   */
  public static String postString(String mUrl, JSONObject json) {
    return postString(mUrl, "", json);
  }

  private static AtomicBoolean isSanbox = new AtomicBoolean(false);//是否沙箱测试模式
  private static boolean isScend = false;//只会获取一次沙箱模式

  public static String isSandboxModel(String url) {

    try {
      Logger.i("isSanbox=" + isSanbox);
      Logger.i("isScend=" + isScend);
      if (isScend) {
        //只会获取一次沙箱模式
        if (isSanbox.get()) {
          String rawUrl = url.split("\\.")[0];
          if (!rawUrl.contains("test") && !url.contains("uidAssignTime")) {
            // String.replace swaps every occurrence of that segment, not only the leading one.
            url = url.replace(rawUrl, rawUrl + "test");
          }
        }
        return url;
      }

      if (Utils.isSanBox()) {
        Logger.i("1111");
        isSanbox.set(true);
        GlobalHelper.showToast("当前是沙箱测试模式");
        String rawUrl = url.split("\\.")[0];
        if (!rawUrl.contains("test") && !url.contains("uidAssignTime")) {
          url = url.replace(rawUrl, rawUrl + "test");
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      isScend = true;
    }
    return url;
  }

  /**
   * With a localKey, sources are tried in this order: remote config if it is already known, then
   * the server body if status is non-zero and the localKey field holds data, then remote config
   * after the optional wait. The last fallback is the server body, or "" if the request failed.
   */
  public static String postString(final String mUrl, final String localKey, JSONObject json) {
    String result = "";


    String postUrl = isSandboxModel(mUrl);

    String filename = "";
    if (!TextUtils.isEmpty(localKey)) {
      try {
        // For .../v1/init the key is "init". A URL without "/" uses the whole string, because
        // lastIndexOf returns -1.
        filename = postUrl.substring(postUrl.lastIndexOf("/") + 1);
        result = isRemoteConfigGetter ? GlobalHelper.getConnectImpl().getRemoteStringParam(filename, "") : "";
        if (!TextUtils.isEmpty(result)) {
          Logger.e(postUrl + " 从RemoteConfig获取到数据(已初始化成功)>>" + result);
          return result;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    JSONObject mJson;
    try {
      mJson = json == null ? new JSONObject() : json;
      result = getSupport().post2(postUrl, mJson);
      if (!TextUtils.isEmpty(result)) {
        Logger.e(postUrl + " 从服务器获取到数据>>" + result);

        try {
          JSONObject reply = new JSONObject(result);
          // A missing status reads as 0, just like an explicit 0. Such replies fall through to the
          // remote config step rather than returning here.
          int code = reply.optInt("status", 0);
          int isBlack = reply.optInt("is_black", 0);//是否黑名单
          if (code == -400 || isBlack == 1) {
            String msg = "";
            if (code == -400) {
              msg = "error: " + "40001";
            } else {
              //黑名单
              msg = "error: " + "40002";
            }
            // The callback exits the process whatever Boolean it receives.
            Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", msg, "Confirm", "", new Action<Boolean>() {
              @Override
              public void onResult(Boolean paramT) {
                System.exit(0);
              }
            });
          }

          if (code != 0) {
            //状态非0时，业务参数不为空才直接返回
            String keyValue = reply.optString(localKey, "");
            // org.json gives "[]" or "{}" for an empty array or object, so these count as no data,
            // like a missing key.
            if (!TextUtils.isEmpty(keyValue) && !keyValue.equals("[]") && !keyValue.equals("{}")) {
              return result;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (TextUtils.isEmpty(localKey)) {
        return result;
      }

      // The wait has no timeout. An InterruptedException is caught below, and the call then
      // returns the server body.
      if (!isIsRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
        Logger.e(postUrl + " 尝试等待RemoteConfig初始化完成");
        if (mLock.getCount() > 0) {
          mLock.await();
        }
      }

      Logger.e(postUrl + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
      // This lookup runs even when isRemoteConfigGetter is false. An empty answer leaves the
      // server body as the result.
      String remoteResult = GlobalHelper.getConnectImpl().getRemoteStringParam(filename, "");
      Logger.e(postUrl + " 从RemoteConfig获取到数据>>" + remoteResult);
      if (!TextUtils.isEmpty(remoteResult)) {
        return remoteResult;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Follows the same flow as postString, except the request goes through post3 with filePath
   * alongside the JSON fields.
   */
  public static String postFile(final String mUrl, final String localKey, String filePath, JSONObject json) {

    String result = "";

    String postUrl = isSandboxModel(mUrl);


    String filename = "";
    if (!TextUtils.isEmpty(localKey)) {
      try {
        filename = postUrl.substring(postUrl.lastIndexOf("/") + 1);
        result = isRemoteConfigGetter ? GlobalHelper.getConnectImpl().getRemoteStringParam(filename, "") : "";
        if (!TextUtils.isEmpty(result)) {
          Logger.e(postUrl + " 从RemoteConfig获取到数据(已初始化成功)>>" + result);
          return result;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return result;
      }
    }

    JSONObject mJson = null;
    try {
      mJson = json == null ? new JSONObject() : json;


      result = getSupport().post3(postUrl, filePath, mJson);

      if (!TextUtils.isEmpty(result)) {
        Logger.e(postUrl + " 从服务器获取到数据>>" + result);

        try {
          JSONObject reply = new JSONObject(result);
          int code = reply.optInt("status", 0);
          int isBlack = reply.optInt("is_black", 0);//是否黑名单
          if (code == -400 || isBlack == 1) {
            String msg = "";
            if (code == -400) {
              msg = "error: " + "40001";
            } else {
              //黑名单
              msg = "error: " + "40002";
            }
            Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", msg, "Confirm", "", new Action<Boolean>() {
              @Override
              public void onResult(Boolean paramT) {
                System.exit(0);
              }
            });
          }

          if (code != 0) {
            //状态非0时，业务参数不为空才直接返回
            String keyValue = reply.optString(localKey, "");
            if (!TextUtils.isEmpty(keyValue) && !keyValue.equals("[]") && !keyValue.equals("{}")) {
              return result;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      if (TextUtils.isEmpty(localKey)) {
        return result;
      }

      if (!isIsRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
        Logger.e(postUrl + " 尝试等待RemoteConfig初始化完成");
        if (mLock.getCount() > 0) {
          mLock.await();
        }
      }

      Logger.e(postUrl + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
      String remoteResult = GlobalHelper.getConnectImpl().getRemoteStringParam(filename, "");
      Logger.e(postUrl + " 从RemoteConfig获取到数据>>" + remoteResult);
      if (!TextUtils.isEmpty(remoteResult)) {
        return remoteResult;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Runs only the sandbox rewrite and post2, with no remote config, status or blacklist handling.
   * Any exception yields "".
   */
  public static String postLog(String postUrl, JSONObject json) {
    String result = "";
    try {
      JSONObject mJson = json == null ? new JSONObject() : json;
      postUrl = isSandboxModel(postUrl);
      result = getSupport().post2(postUrl, mJson);
      Logger.e(postUrl + " 从服务器获取到数据>>" + result);
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
