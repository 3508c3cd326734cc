package com.games.gp.sdks.assigntime;

import android.util.Log;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import org.json.JSONObject;

public class AssignTime {

    private static String m_Servertime;
    /**
     * Does nothing unless Utils.isSanBox() is true. The request runs on a new thread and this
     * returns at once.
     */
    public static void  handleAssignTiem()
    {
        if(!Utils.isSanBox()) {
            return;
        }
        Logger.i("updateNickname");
          Thread assignTimeThread  = new Thread(){
            @Override
            public void run() {
                try {

                    JSONObject params = new JSONObject();
                    String gameApiPrefix = "https://api.game-backend.example/";
                    String reply = GPHttp.postString(gameApiPrefix+"game/uidAssignTime","",params);
                    Log.i("SdkAPI", "getassignTime=" + reply);
                    JSONObject jsonObject = new JSONObject(reply);
                    if (jsonObject.has("status")) {
                        int status = jsonObject.getInt("status");
                        if (status == 1)
                        {
                            JSONObject jsonObject_datas = jsonObject.getJSONObject("data");
                            // optString stores "" when "assignTime" is absent.
                            AssignTime.setM_Servertime( jsonObject_datas.optString("assignTime"));

                        }

                    }
                } catch (Exception e) {

                }
            }
        };
        assignTimeThread.start();


    }

    /**
     * Null until a reply with status 1 arrives. The value is written from the background thread.
     */
    public static String getM_Servertime() {
        return m_Servertime;
    }

    public static void setM_Servertime(String m_Servertime) {
        AssignTime.m_Servertime = m_Servertime;
    }
}
