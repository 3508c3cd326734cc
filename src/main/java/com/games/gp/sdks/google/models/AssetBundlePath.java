/*
 * Holds a path plus a long offset and a long size.
 */
package com.games.gp.sdks.google.models;

public class AssetBundlePath {
    public String path;
    public long offset;
    public long size;
}
