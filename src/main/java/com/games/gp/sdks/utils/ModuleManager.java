package com.games.gp.sdks.utils;

import android.app.Activity;

import com.games.gp.sdks.analysis.firebase.FirebaseModule;
import com.games.gp.sdks.google.InstallReferHelper;
import com.games.gp.sdks.inf.IGameUser;

/**
 * Start hooks of the optional modules, called once from GameInitHelper.doInit.
 */
public class ModuleManager {

    /** The game user while the class named in meta-data gp_game_user cannot be created. */
    private static final IGameUser EMPTY_GAME_USER = new IGameUser() {
        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public String getNickName() {
            return "";
        }

        @Override
        public long getRegTime() {
            return 0;
        }

        @Override
        public boolean isUseAccount() {
            return false;
        }

        @Override
        public String updateUserInfo(String userId, String nickname) {
            return "";
        }
    };

    public static void InitModules(Activity act) {
        FirebaseModule.InitializeFirebase(act);
        InstallReferHelper.doCheck(act);
        // The game module's user class is named in the application's meta-data.
        String name = Utils.getMetaData(act, "gp_game_user");
        IGameUser user;
        try {
            user = (IGameUser) Class.forName(name).newInstance();
        } catch (Exception e) {
            Logger.e("gp_game_user " + name + ": " + e);
            user = EMPTY_GAME_USER;
        }
        GlobalHelper.setGameUser(user);
    }

    public static void onPause(Activity act) {
        Logger.i("ModuleManager onPause");
    }

    public static void onResume(Activity act) {
        Logger.i("ModuleManager onResume");
    }
}
