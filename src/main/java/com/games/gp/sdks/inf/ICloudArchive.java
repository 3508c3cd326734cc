/*
 * Cloud save operations keyed by openId; each returns a string, and the upload and status calls
 * also take vip.
 */
package com.games.gp.sdks.inf;

public interface ICloudArchive {
    String upload(int vip, String path, String openId);

    String download(String openId);

    String notifyDownloadResult(String openId);

    String getStatus(int vip, String openId);
}
