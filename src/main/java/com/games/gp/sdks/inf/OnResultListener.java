/*
 * Callback with a success flag and an untyped result object.
 */
package com.games.gp.sdks.inf;

public interface OnResultListener {
    void OnResult(boolean ok, Object data);
}
