/*
 * Result of an asset request: the asset name, a status code and a message.
 */
package com.games.gp.sdks.google.models;

public class AppBundleResult {
    public String assetName;
    public String msg;
    public int status;
}
