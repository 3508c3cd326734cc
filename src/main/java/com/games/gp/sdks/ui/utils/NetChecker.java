/*
 * Logs each sign-in or registration result at info level together with Sysgetter.isNetWorking(),
 * read at the moment of the call.
 */
package com.games.gp.sdks.ui.utils;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Sysgetter;

/** Logs sign-in outcomes with the network state. */
public class NetChecker {

    public static void SendLoginResult(boolean ok) {
        Logger.i("login result: " + ok + ", network: " + Sysgetter.isNetWorking());
    }

    public static void SendRegResult(boolean ok) {
        Logger.i("reg result: " + ok + ", network: " + Sysgetter.isNetWorking());
    }
}
