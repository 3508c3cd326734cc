package com.games.gp.sdks.utils;

import android.app.Activity;

import com.games.gp.sdks.analysis.firebase.FirebaseModule;
import com.games.gp.sdks.google.InstallReferHelper;

/**
 * Start hooks of the optional modules, called once from GameInitHelper.doInit.
 */
public class ModuleManager {

    public static void InitModules(Activity act) {
        FirebaseModule.InitializeFirebase(act);
        InstallReferHelper.doCheck(act);
    }

    public static void onPause(Activity act) {
        Logger.i("ModuleManager onPause");
    }

    public static void onResume(Activity act) {
        Logger.i("ModuleManager onResume");
    }
}
