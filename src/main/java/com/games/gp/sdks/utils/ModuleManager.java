/*
 * Starts the optional modules and binds the game's own classes. The class names come from the
 * application's meta-data and are created by reflection.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;

import com.games.gp.sdks.analysis.firebase.FirebaseModule;
import com.games.gp.sdks.google.InstallReferHelper;
import com.games.gp.sdks.inf.IGameUser;
import com.games.gp.sdks.inf.IParam;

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
        // Firebase and the install-referrer check start before the game classes are created.
        FirebaseModule.InitializeFirebase(act);
        InstallReferHelper.doCheck(act);
        // The game module's user class is named in the application's meta-data.
        IGameUser user = create(act, "gp_game_user", IGameUser.class);
        // The empty user stands in when no class is named or creation fails, so getGameUser is not
        // null after this call.
        GlobalHelper.setGameUser(user != null ? user : EMPTY_GAME_USER);
        // The game module's extra request params (AloneParams), when the app names a class.
        GlobalHelper.setGameParam(create(act, "gp_game_param", IParam.class));
    }

    /** An instance of the type named in the application's meta-data key; null (logged) if none. */
    private static <T> T create(Activity act, String key, Class<T> type) {
        String name = Utils.getMetaData(act, key);
        if (android.text.TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // newInstance needs a public no-argument constructor. A class of the wrong type fails
            // the cast and is logged, just like a missing class.
            return type.cast(Class.forName(name).newInstance());
        } catch (Exception e) {
            Logger.e(key + " " + name + ": " + e);
            return null;
        }
    }

    /**
     * These lifecycle hooks only log.
     */
    public static void onPause(Activity act) {
        Logger.i("ModuleManager onPause");
    }

    public static void onResume(Activity act) {
        Logger.i("ModuleManager onResume");
    }
}
