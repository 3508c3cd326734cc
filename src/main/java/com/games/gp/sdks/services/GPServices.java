/*
 * Every method has an empty body, so none of them initializes anything or invokes its callback.
 */
package com.games.gp.sdks.services;

import com.games.gp.sdks.inf.Action;

public class GPServices {
    public static void initServics() {
    }

    public static void getPlayerId(Action<String> callback){
    }

    public static void loginGames(Action<String> callback) {
    }
    public static void checkSignIn(Action<Boolean> callback) {
    }
}
