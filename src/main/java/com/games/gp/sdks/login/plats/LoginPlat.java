/*
 * Lists the login platforms; each one names the class under the impl package that LoginManager
 * loads for it, and NULL names none.
 */
package com.games.gp.sdks.login.plats;

public enum LoginPlat {
    NULL(""),
    Facebook("FacebookLogin"),
    Google("GoogleLogin"),
    Custom("CustomLogin"),
    VK("RustoreLogin")
    ;

    String clsName;

    LoginPlat(String clsName) {
        this.clsName = clsName;
    }
}
