/*
 * Only logs the guid; the login reply is accepted but never read, so a call has no effect beyond
 * the log line.
 */
package com.games.gp.sdks.logoff;

import com.games.gp.sdks.utils.Logger;

/**
 * Account log-off hook, called by the game modules after each login reply they parse. No reply
 * field carries a log-off state and nothing reads one (account cancellation is the H5 page of
 * GPSDK.AccountLogout), so the reply is only logged.
 */
public class LogOffAPI {

    public static void handleLogoffInfo(String loginReply, String guid) {
        Logger.i("handleLogoffInfo guid=" + guid);
    }
}
