/*
 * Posts JSON or files through a com.support.utils.Support client and chooses between the server
 * body and a remote config value. The flow matches the other helper with two differences: this
 * class keeps its own latch and flags, so it needs its own setRemoteConfigComplete call, and its
 * sandbox rewrite also switches the scheme to plain http. isSandboxModel runs first on every
 * request. With a non-empty localKey, postString and postFile read remote config under the URL's
 * last path segment and may block until remote config is reported complete.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.support.utils.Support;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class JoymHttp {

    /**
     * Count of 1, so only the first setRemoteConfigComplete opens it. Waiters in postString and
     * postFile then proceed, and later awaits do not block.
     */
    private final static CountDownLatch mLock = new CountDownLatch(1);
    /**
     * True only after setRemoteConfigComplete(true). It enables the remote config lookup made
     * before the network request.
     */
    private static boolean isRemoteConfigGetter = false;
    private static boolean isIsRemoteConfigComplete = false;

    private static Support mSupport = new Support();

    /**
     * The flags are set before countDown so that threads released from await observe them. Repeat
     * calls can still change isRemoteConfigGetter.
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
     * Creates a Support only when the field is null; otherwise the one built at class load is
     * reused.
     */
    private static Support getSupport() {
        if (mSupport == null) {
            mSupport = new Support();
        }
        return mSupport;
    }

    /**
     * Passing "" as localKey skips every remote config step and returns the raw server body.
     */
    public static String postString(String mUrl, JSONObject json) {
        return postString(mUrl, "", json);
    }

    private static AtomicBoolean isSanbox = new AtomicBoolean(false);//是否沙箱测试模式
    private static boolean isScend = false;//只会获取一次沙箱模式

    private static String isSandboxModel(String url) {

        try {
            Logger.i("isSanbox=" + isSanbox);
            Logger.i("isScend=" + isScend);
            if (isScend) {
                //只会获取一次沙箱模式
                if (isSanbox.get()) {
                    String rawUrl = url.split("\\.")[0];
                    if (!rawUrl.contains("test") && !url.contains("uidAssignTime")) {
                        url = url.replace(rawUrl, rawUrl + "test").replace("https:", "http:");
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
                    url = url.replace(rawUrl, rawUrl + "test").replace("https:", "http:");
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
     * The result comes from early remote config, or from a server body with non-zero status and a
     * filled localKey field, or from late remote config. Failing all of those, it is the server
     * body.
     */
    public static String postString(String mUrl, final String localKey, JSONObject json) {
        String result = "";
        String postUrl = isSandboxModel(mUrl);
        String filename = "";
        if (!TextUtils.isEmpty(localKey)) {
            try {
                // Takes the text after the last "/", e.g. "init". With no "/", the whole URL is
                // the key, since lastIndexOf yields -1.
                filename = postUrl.substring(postUrl.lastIndexOf("/") + 1);
                result = isRemoteConfigGetter ? GlobalHelper.getConnectImpl().getRemoteStringParam(filename, "") : "";
                if (!TextUtils.isEmpty(result)) {
                    Logger.e(postUrl + " 从RemoteConfig获取到数据(已初始化成功)>>" + result);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed early lookup ends the call without sending the request.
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
                    // optInt defaults to 0, so a reply without status is treated like status 0 and
                    // does not return early.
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
                        // Whatever the dialog reports, the callback terminates the process.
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
                        // Empty JSON arrays and objects come back from optString as "[]" and "{}".
                        // They are rejected like an absent key so the call moves on to remote
                        // config.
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

            // The wait happens only when remote config has not finished and DataCenter.isFcm
            // reports true. Once the latch is open, the await is skipped entirely.
            if (!isIsRemoteConfigComplete && DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {
                Logger.e(postUrl + " 尝试等待RemoteConfig初始化完成");
                if (mLock.getCount() > 0) {
                    // Blocks without a timeout. Interruption is caught by the outer handler, and
                    // the server body is returned.
                    mLock.await();
                }
            }

            Logger.e(postUrl + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
            // Queried regardless of isRemoteConfigGetter. A non-empty value overrides the server
            // body.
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
     * Mirrors postString, but post3 sends filePath along with the JSON, and filePath is logged
     * before the sandbox checks.
     */
    public static String postFile(String mUrl, final String localKey, String filePath, JSONObject json) {
        String result = "";
        String postUrl = isSandboxModel(mUrl);

        Logger.e(" data>>" + filePath);


		String filename = "";
        if (!TextUtils.isEmpty(localKey)) {
			try
			{							
                filename = postUrl.substring(postUrl.lastIndexOf("/") + 1);
				result = isRemoteConfigGetter ? GlobalHelper.getConnectImpl().getRemoteStringParam(filename, "") : "";
				if(!TextUtils.isEmpty(result))
				{
					Logger.e(postUrl + " 从RemoteConfig获取到数据(已初始化成功)>>" + result);
					return result;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return result;
			}
		}

        JSONObject mJson = null;
        try {
            mJson = json == null ? new JSONObject() : json;



            // The JSON fields go with the file. A null json was replaced above by an empty object.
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

            // This is the same gate as in postString; both methods share mLock and the two flags.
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
        // Holds the server body, or "" if post3 or the remote config read threw before assigning
        // it.
        return result;
    }
}
