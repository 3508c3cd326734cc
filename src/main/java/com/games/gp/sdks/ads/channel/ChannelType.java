/*
 * Maps a plat name to an ad network constant, with Null as the fallback for anything that does not
 * match.
 */
package com.games.gp.sdks.ads.channel;

/**
 * Ad networks an ad item can name in its "plat" field; only target has a bidder.
 */
public enum ChannelType {
    Null,
    target;

    /**
     * Case-insensitive name match; null, "" or an unknown name gives Null.
     */
    public static ChannelType paresType(String name) {
        if (name == null) {
            return Null;
        }
        for (ChannelType t : values()) {
            // Null is skipped, so only real networks can match; "TARGET" and "Target" both give
            // target.
            if (t != Null && t.name().equalsIgnoreCase(name)) {
                return t;
            }
        }
        return Null;
    }
}
