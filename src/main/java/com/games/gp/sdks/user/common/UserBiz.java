/*
 * Keeps the device's account records and runs registration and login on top of UserNet. Each
 * account is stored as JSON, keyed by username, in the file "splr_" plus the CommonUrls flag. The
 * file "spv_" plus the same flag holds the last-login username under spllu. Login and registration
 * save both entries and set Cache.curAccount, while renames and deletes rewrite both. fastLogin
 * logs in the stored user or registers a new one and reports the outcome through GlobalHelper.
 */
package com.games.gp.sdks.user.common;

import android.content.Context;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserBiz {

    /**
     * Holds the shared instance for getInstance; the public constructor still lets callers make
     * separate instances with their own context.
     */
    private static UserBiz Instance;

    private Context mContext;
    private UserNet accountNet;

    private static final String PARAM_UID = "uid";
    private static final String PARAM_NICKNAME = "nickname";
    private static final String PARAM_USERNAME = "username";
    private static final String REG_TIME = "regTime";

    public UserBiz(Context context) {
        this.mContext = context;
        this.accountNet = new UserNet();
    }

    public static UserBiz getInstance(Context context) {
        // A new instance is also built when the stored one holds a null context, which only
        // happens if it was created with null.
        if (Instance == null || Instance.mContext == null) {
            Instance = new UserBiz(context);
        }
        return Instance;
    }

    public User quickReg() {
        User result = null;
        try {
            result = accountNet.quickReg();

            if (result != null) {
                saveLastLoginUsername(result.username);
                saveLoginRecord(result);
                // The new account is logged in straight away and the login result is returned, so
                // a failed login yields null even though the registration was already saved.
                result = login(result.username);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            result = null;
        }

        return result;
    }

    public User login(String userName) {
        User result = null;
        try {
            result = accountNet.login(userName);
            if (result != null) {
                // When the server gives no positive regTime, it reuses the time stored with this
                // user's own record, never another account's.
                if (result.regTime <= 0) {
                    User known = getLoginRecord(userName);
                    result.regTime = known != null ? known.regTime : 0;
                }

                // The caller's name replaces any username the server returned, so records stay
                // keyed by the name used to log in.
                result.username = userName;
                saveLastLoginUsername(result.username);
                saveLoginRecord(result);

                Cache.curAccount = result;
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

        return result;
    }

    public void updateUsername(String userName, String srcUserName) {
        changeLoginRecord(srcUserName, userName);
        Cache.curAccount.username = userName;
    }

    public void updateNickname(String nickname, String userName) {
        User user = getLoginRecord(userName);
        user.nickname = nickname;
        changeLoginRecord(userName, user);
        Cache.curAccount.nickname = nickname;
    }

    /**
     * Moves a record from srcUserName to desUserName. A null desUserName keeps the old name and
     * only rewrites the record and the last-login entry.
     */
    private void changeLoginRecord(String srcUserName, String desUserName) {
        User userItem = getLoginRecord(srcUserName);

        if (desUserName == null) {
            desUserName = srcUserName;
        } else {
            userItem.username = desUserName;
        }

        // The old record and last-login entry are removed before saving, so a rename does not
        // leave a second record under the old key.
        deleteLastLoginUsername();
        deleteLoginRecord(srcUserName);

        saveLastLoginUsername(desUserName);
        saveLoginRecord(userItem);
    }

    private void changeLoginRecord(String srcUserName, User user) {
        if (user == null)
            return;

        deleteLastLoginUsername();
        deleteLoginRecord(srcUserName);

        saveLastLoginUsername(user.username);
        saveLoginRecord(user);
    }

    private void saveLastLoginUsername(String userName) {
        String xmlFile = "spv_" + CommonUrls.getFlag();
        RecordUtil.writeRecord(mContext, xmlFile, "spllu", userName);
    }

    public void saveLoginRecord(User user) {
        if (user != null) {
            String xmlFile = "splr_" + CommonUrls.getFlag();
            RecordUtil.writeRecord(mContext, xmlFile, user.username, convertToAccountJsonStr(user));
            saveLastLoginUsername(user.username);
        }
    }

    public User getLoginRecord(String userName) {
        // Null and empty names return null at once; the non-short-circuit | still cannot throw,
        // because "".equals(null) is false.
        if (userName == null | "".equals(userName))
            return null;

        ArrayList<User> list = getLoginRecords();
        if (list != null && list.size() > 0) {
            // Returns the first record whose username matches, in the sorted order from
            // getLoginRecords.
            for (User userItem : list) {
                if (userItem.username.equals(userName)) {
                    return userItem;
                }
            }
        }
        return null;
    }

    public ArrayList<User> getLoginRecords() {
        ArrayList<User> list = new ArrayList<>();

        String xmlFile = "splr_" + CommonUrls.getFlag();
        HashMap<String, String> target = RecordUtil.readAllRecord(mContext, xmlFile);
        // An empty store or a failed read gives null rather than an empty list, so callers must
        // check for null.
        if (target != null && target.size() > 0) {
            for (Map.Entry<String, String> entry : target.entrySet()) {
                User item = convertToAccount(entry.getValue());
                // Entries whose JSON cannot be parsed are skipped.
                if (item != null) {
                    list.add(item);
                }
            }
            // Sorted by User's own ordering; deleteLastLoginUsername relies on this order when it
            // takes the last element.
            Collections.sort(list);

            return list;
        }

        return null;
    }

    private User convertToAccount(String userStr) {
        User result = null;

        try {
            JSONObject itemJson = new JSONObject(userStr);

            result = new User();
            // Fields absent from the JSON keep the values of a new User.
            if(itemJson.has(PARAM_UID)){
                result.uid = itemJson.optString(PARAM_UID);
            }
            if(itemJson.has(PARAM_NICKNAME)){
                result.nickname = itemJson.getString(PARAM_NICKNAME);
            }
            if(itemJson.has(PARAM_USERNAME)){
                result.username = itemJson.getString(PARAM_USERNAME);
            }
            if(itemJson.has(REG_TIME)){
                // A regTime that is not a number reads as 0.
                result.regTime = itemJson.optLong(REG_TIME, 0);
            }
        } catch (Exception e) {
            Logger.d("将Json字符串转换为Account类异常");
            Logger.printStackTrace(e);
            result = null;
        }

        return result;
    }

    private String convertToAccountJsonStr(User user) {
        String result = null;
        try {
            JSONObject itemJson = new JSONObject();

            itemJson.put(PARAM_UID, user.uid);
            // An empty or null nickname is left out, so it reads back as the User default.
            if(user.nickname != null && !"".equals(user.nickname)){
                itemJson.put(PARAM_NICKNAME, user.nickname);
            }
            itemJson.put(PARAM_USERNAME, user.username);
            itemJson.put(REG_TIME, user.regTime);

            result = itemJson.toString();
        } catch (Exception e) {
            Logger.d("将Account类转换为Json字符串异常");
            Logger.printStackTrace(e);
        }

        // Returns null if building the JSON fails.
        return result;
    }

    public void deleteLastLoginUsername() {
        String xmlFile = "spv_" + CommonUrls.getFlag();
        // The last record in sorted order becomes the new last-login user; when no records remain,
        // the entry stays removed.
        RecordUtil.removeRecord(mContext, xmlFile, "spllu");

        ArrayList<User> list = getLoginRecords();
        if (list != null && list.size() > 0) {
            User user = list.get(list.size() - 1);

            if (user != null) {
                saveLastLoginUsername(user.username);
            }
        }
        Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
    }

    public User getLastLoginRecord() {
        return getLoginRecord(getLastLoginUsername());
    }

    public void clearLastLoginRecord() {
        // Deleting the last-login user's record also makes deleteLoginRecord choose a replacement
        // last-login name.
        deleteLoginRecord(getLastLoginUsername());
    }

    public void deleteLoginRecord(String userName) {
        String xmlFile = "splr_" + CommonUrls.getFlag();
        RecordUtil.removeRecord(mContext, xmlFile, userName);

        String lastName = getLastLoginUsername();
        // The last-login entry is replaced only when the deleted record belonged to that user.
        if (lastName != null && lastName.equals(userName)) {
            deleteLastLoginUsername();
        }
    }

    public String getLastLoginUsername() {
        String xmlFile = "spv_" + CommonUrls.getFlag();
        return RecordUtil.readRecord(mContext, xmlFile, "spllu");
    }

    public User fastLogin() {
        User user = UserAPI.getLastLoginRecord(mContext);

        if (user == null) {
            Logger.d("fastLogin : reg");
            user = UserAPI.quickReg(mContext);
            if (null != user) {
                GlobalHelper.getConnectImpl().onRegResult(true);
            }
            else {
                GlobalHelper.getConnectImpl().onRegResult(false);
            }
        } else {
            // The stored regTime is published before the network login, so GlobalHelper has a
            // value even if the login fails.
            GlobalHelper.regTime = user.regTime;
            Logger.d("fastLogin : login use local uname : " + user.username + ", " + user.uid);
            user = UserAPI.login(mContext, user.username);
            if (null != user) {
                GlobalHelper.getConnectImpl().onLoginResult(true);
            }
            else {
                GlobalHelper.getConnectImpl().onLoginResult(false);
            }
        }
        return user;
    }

    public String updateUser(final String oldUser, final String newUser, String pw) {
        return accountNet.updateUser(oldUser, newUser, pw);
    }


}
