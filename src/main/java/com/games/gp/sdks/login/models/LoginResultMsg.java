/*
 * Starts as FAIL with an empty id and message, so a platform must set status itself to report
 * success.
 */
package com.games.gp.sdks.login.models;

import com.games.gp.sdks.login.plats.LoginPlat;

/**
 * Result of a sign-in, tagged with the platform that produced it (NULL when none did).
 */
public class LoginResultMsg {
    public LoginPlat mPlat;
    public LoginStatus status = LoginStatus.FAIL;
    public String platID = "";
    public String message = "";

    public LoginResultMsg(LoginPlat plat) {
        this.mPlat = plat;
    }
}
