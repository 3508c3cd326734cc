/*
 * Game user identity: id, nickname, registration time and account use, plus an update call.
 */
package com.games.gp.sdks.inf;

public interface IGameUser {
    String getUserId();

    String getNickName();

    long getRegTime();

    boolean isUseAccount();

    String updateUserInfo(String userId, String nickname);
}
