/*
 * Posts guest-account requests to the common server and turns the replies into User objects. Each
 * call builds a JSON body, passes it through AloneParams.getBasicParams and posts the result with
 * GPHttp. quickReg and login then parse the reply with toUser, while updateUser returns the raw
 * reply. Failures come back as null or an empty string, not as exceptions.
 */
package com.games.gp.sdks.user.common;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;

import org.json.JSONObject;

/**
 * The guest account requests. A reply with status 1 carries data.user; anything else is a failure.
 */
public class UserNet {

    public User quickReg() {
        // Registers a new guest with an empty body; null when the reply is not status 1 or cannot
        // be read.
        return toUser(post(CommonUrls.getUrlQuickReg(), new JSONObject()));
    }

    public User login(String username) {
        try {
            JSONObject body = new JSONObject();
            // A JSON failure while building the body is caught below, making login return null.
            body.put("username", username);
            return toUser(post(CommonUrls.getUrlLogin(), body));
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return null;
    }

    public String updateUser(String oldUser, String newUser, String pw) {
        try {
            JSONObject body = new JSONObject();
            body.put("old_username", oldUser);
            body.put("username", newUser);
            body.put("password", pw);
            // The reply text is returned unparsed, so the caller must check its status; an empty
            // string comes back only when building the body throws.
            return post(CommonUrls.getUrlUpdateUser(), body);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return "";
    }

    private static String post(String url, JSONObject body) {
        // The second argument is always an empty string; the body reaches GPHttp only after
        // AloneParams.getBasicParams has processed it.
        return GPHttp.postString(url, "", AloneParams.getBasicParams(body));
    }

    private static User toUser(String reply) {
        try {
            JSONObject json = new JSONObject(reply);
            // A missing status counts as 0, so a reply without one is a failure.
            if (json.optInt("status", 0) != 1) {
                Logger.d("user request failed: " + reply);
                return null;
            }
            // getJSONObject throws when data or data.user is absent, so a status-1 reply without a
            // user also ends as null through the catch.
            JSONObject u = json.getJSONObject("data").getJSONObject("user");
            User user = new User();
            user.uid = u.optString("uid", "");
            user.username = u.optString("username", "");
            user.nickname = u.optString("nickname", "");
            // Fields missing from data.user fall back to empty strings and 0, so such an account
            // sorts before any with a real regTime.
            user.regTime = u.optLong("regTime", 0);
            return user;
        } catch (Exception e) {
            Logger.d("user reply unreadable: " + reply);
        }
        return null;
    }
}
