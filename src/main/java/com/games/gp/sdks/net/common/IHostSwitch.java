/*
 * Switches hosts asynchronously, reporting back a string, and activates a type.
 */
package com.games.gp.sdks.net.common;

import com.games.gp.sdks.inf.Action;

public interface IHostSwitch {
    void switchHost(Action<String> callback);

    void activeType(String type);
}
