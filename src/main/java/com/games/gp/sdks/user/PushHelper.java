/*
 * Schedules and cancels push messages on a remote push service for Unity, and reports each outcome
 * as a string message to a named Unity object and method. Both add paths first ask FirebaseHelper
 * for the device's messaging token, because the server receives it as register_id. An empty or
 * null token ends the call at once with "" sent to Unity. With a token, or straight away for
 * deletion, the JSON body is built and posted on the shared thread pool. Every request carries
 * plat "1". The server's raw reply goes to Unity, and any exception sends "".
 */
package com.games.gp.sdks.user;

import android.text.TextUtils;

import com.games.gp.sdks.analysis.firebase.FirebaseHelper;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

public class PushHelper {

    public static void sendPush(String sendtime,String sendtitle,String sendcontent,String ObjectName,String methodName){
        // Logs every argument, including the title and content text, before any work starts.
        Logger.i("sendPush ="+sendtime+","+sendtitle+","+sendcontent+","+ObjectName+","+methodName);
        FirebaseHelper.getToken(new Action<String>() {
            @Override
            public void onResult(String token) {
                // TextUtils.isEmpty treats null and "" alike, so a missing token and a blank token
                // both end here and no request is made.
                if(TextUtils.isEmpty(token)){
                    UnityHelper.UnitySendMessage(ObjectName, methodName, "");
                    return;
                }else {
                    // The network call runs on the thread pool. On an exception Unity gets "".
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject= new JSONObject();
                                // send_time is forwarded as the caller's string without parsing,
                                // so its format is never checked on this side.
                                jsonObject.put("send_time",sendtime);
                                jsonObject.put("title",sendtitle);
                                jsonObject.put("content",sendcontent);
                                jsonObject.put("register_id",token);
                                jsonObject.put("plat","1");
                                // The reply text is forwarded whatever its content, so Unity must
                                // tell a server error body apart from success itself.
                                String ret = GPHttp.postString("https://usapi.example/push/addPushData", "", jsonObject);
                                UnityHelper.UnitySendMessage(ObjectName, methodName, ret);
                            } catch (Exception e) {
                                UnityHelper.UnitySendMessage(ObjectName, methodName, "");
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Deleting needs only the push id, so no Firebase token is fetched here. On an exception Unity
     * gets "".
     */
    public static void delPush(String pushid,String ObjectName,String methodName){
        Logger.i("delPush ="+pushid+","+ObjectName+","+methodName);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject= new JSONObject();
                    // The push id goes into the body as given, with no check before the request.
                    jsonObject.put("id",pushid);
                    jsonObject.put("plat","1");
                    String ret = GPHttp.postString("https://usapi.example/push/delPushData", "", jsonObject);
                    UnityHelper.UnitySendMessage(ObjectName, methodName, ret);
                } catch (Exception e) {
                    UnityHelper.UnitySendMessage(ObjectName, methodName, "");
                }
            }
        });
    }


    /**
     * Same flow as sendPush, except the schedule is a delay in delayTime rather than an absolute
     * send time, and it is posted to the delay-time endpoint.
     */
    public static void sendPushDelay(int delayTime,String sendtitle,String sendcontent,String objectName,String methodName){
        Logger.i("sendPushDelay ="+delayTime+","+sendtitle+","+sendcontent+","+objectName+","+methodName);
        FirebaseHelper.getToken(new Action<String>() {
            @Override
            public void onResult(String token) {
                if(TextUtils.isEmpty(token)){
                    UnityHelper.UnitySendMessage(objectName, methodName, "");
                    return;
                }else {
                    ThreadPool.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject= new JSONObject();
                                // delay_time goes in as a JSON number, unlike send_time in
                                // sendPush, which is a string. For example, 60 is sent as 60, not
                                // "60".
                                jsonObject.put("delay_time",delayTime);
                                jsonObject.put("title",sendtitle);
                                jsonObject.put("content",sendcontent);
                                jsonObject.put("register_id",token);
                                jsonObject.put("plat","1");
                                String ret = GPHttp.postString("https://usapi.example/push/addPushDataByDelayTime", "", jsonObject);
                                UnityHelper.UnitySendMessage(objectName, methodName, ret);
                            } catch (Exception e) {
                                UnityHelper.UnitySendMessage(objectName, methodName, "");
                            }
                        }
                    });
                }
            }
        });
    }
}
