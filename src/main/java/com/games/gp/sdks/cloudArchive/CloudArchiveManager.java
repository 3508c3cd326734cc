/*
 * Lazily creates one CloudArchiveImplATM and returns it to every caller; the synchronized getter
 * stops two first calls that run at once from each making an instance.
 */
package com.games.gp.sdks.cloudArchive;

import com.games.gp.sdks.inf.ICloudArchive;

/**
 * Hands out the one cloud archive implementation, made on first use.
 */
public class CloudArchiveManager {
    private static ICloudArchive mCloudArchive;

    public static synchronized ICloudArchive getCloudArchive() {
        if (mCloudArchive == null) {
            mCloudArchive = new CloudArchiveImplATM();
        }
        return mCloudArchive;
    }
}
