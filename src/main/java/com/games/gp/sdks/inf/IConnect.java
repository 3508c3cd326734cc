/*
 * Game-side hooks: a remote string setting with a default, plus notices of login, registration and
 * the packs list.
 */
package com.games.gp.sdks.inf;

/**
 * Game-side hooks the SDK calls back into (set through GlobalHelper.setConnectImpl).
 */
public interface IConnect {
    String getRemoteStringParam(String key, String def);

    void onLoginResult(boolean loginOk);

    void onRegResult(boolean regOK);

    void onGotPacksList(String packsInfo);
}
