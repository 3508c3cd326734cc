/*
 * Static entry point for the app's analytics calls: each method hands its arguments unchanged to
 * the FirebaseEventsHelper method of the same name, so callers outside the firebase package never
 * call it directly.
 */
package com.games.gp.sdks.analysis;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;

public class Analystics {


    public static void Send(String function, String value, String player){
        FirebaseEventsHelper.Send(function,value,player);
    }

    public static   void SendEvent(String eventName, String value){
        FirebaseEventsHelper.SendEvent(eventName,value);
    }

    /**
     * isFirstPlay is passed on as is, and FirebaseEventsHelper drops the event when it is 1 and
     * the current game is not the first one.
     */
    public static  void sendStreamEvent(String eventName, String value,int isFirstPlay){
        FirebaseEventsHelper.sendStreamEvent(eventName,value,isFirstPlay);
    }
    public static  void sendStreamEventJson(String eventName, String jsonStr,int isFirstPlay){
        FirebaseEventsHelper.sendStreamEventJson(eventName,jsonStr,isFirstPlay);
    }
    public static void sendViewCharges(String Info1, String Info2){
        FirebaseEventsHelper.sendViewCharges(Info1,Info2);
    }
    public static void sendCallCharge(String Info1, String Info2){
        FirebaseEventsHelper.sendCallCharge(Info1,Info2);
    }
    public static void sendChargeSuccess(String Info1, String Info2){
        FirebaseEventsHelper.sendChargeSuccess(Info1,Info2);
    }
}
