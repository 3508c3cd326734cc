/*
 * Lets the game add fields to a request JSON; AloneParams calls it last.
 */
package com.games.gp.sdks.inf;

import org.json.JSONObject;

public interface IParam {
    void fillParam(JSONObject param);
}
