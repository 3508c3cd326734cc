package com.games.gp.sdks.analysis;

import com.games.gp.sdks.analysis.firebase.FirebaseEventsHelper;

/**
 * Static facade over FirebaseEventsHelper; every call forwards its arguments unchanged.
 */
public class Analystics {


    public static void Send(String function, String Info1, String Info2){
        FirebaseEventsHelper.Send(function,Info1,Info2);
    }

    public static   void SendEvent(String Info1, String Info2){
        FirebaseEventsHelper.SendEvent(Info1,Info2);
    }

    /**
     * When isFirstPlay is 1, the event is dropped unless DataCenter reports a first game.
     */
    public static  void sendStreamEvent(String Info1, String Info2,int isFirstPlay){
        FirebaseEventsHelper.sendStreamEvent(Info1,Info2,isFirstPlay);
    }
    public static  void sendStreamEventJson(String Info1, String Info2,int isFirstPlay){
        FirebaseEventsHelper.sendStreamEventJson(Info1,Info2,isFirstPlay);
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
