/*
 * IGameUser with fixed answers, which ModuleManagerTest names in meta-data for ModuleManager to
 * instantiate. install() rewrites the meta-data in Robolectric's package record and reruns module
 * start-up, so the change takes effect at once.
 */
package com.games.gp.sdks.utils;

import com.games.gp.sdks.inf.IGameUser;

/** A game user class named in meta-data by the tests, in place of a game module's. */
public class TestGameUser implements IGameUser {
    @Override
    public String getUserId() {
        return "u-42";
    }

    @Override
    public String getNickName() {
        return "Farmer";
    }

    @Override
    public long getRegTime() {
        return 1;
    }

    @Override
    public boolean isUseAccount() {
        return true;
    }

    @Override
    public String updateUserInfo(String userId, String nickname) {
        return "{\"nickname\":\"" + nickname + "\"}";
    }

    /** Names a class (null: the manifest's) in meta-data gp_game_user and runs the module start. */
    public static void install(android.app.Activity activity, String className) {
        // This is Robolectric's own package record, so later meta-data reads see the edit.
        // applicationInfo.metaData must already exist, as it is not created here.
        android.content.pm.PackageInfo info = org.robolectric.Shadows.shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName());
        info.applicationInfo.metaData.putString("gp_game_user",
                className == null ? "com.games.gp.sdks.simfarm.account.SimFarmGameUser" : className);
        // Runs after the name is set, so module start-up picks up the new gp_game_user value.
        ModuleManager.InitModules(activity);
    }
}
