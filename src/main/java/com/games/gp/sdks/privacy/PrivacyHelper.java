/*
 * Hands the callback to GPPrivacy.showPrivacy; if that call throws, the stack trace is printed and
 * false is passed to the callback instead.
 */
package com.games.gp.sdks.privacy;

import com.games.gp.sdks.inf.Action;

public class PrivacyHelper {

    /** Always answers: GPPrivacy's answer, or false when it fails. */
    public static void loadPrivacy(Action<Boolean> cb) {
        try {
            GPPrivacy.showPrivacy(cb);
        } catch (Exception e) {
            e.printStackTrace();
            cb.onResult(false);
        }
    }
}
