/*
 * Invokes the callback immediately with false and shows nothing.
 */
package com.games.gp.sdks.privacy;

import com.games.gp.sdks.inf.Action;

public class GPPrivacy {

    public static void showPrivacy(Action<Boolean> callback) {
        callback.onResult(false);
    }
}
