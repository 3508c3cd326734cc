/*
 * Gives Unity asynchronous upload and fetch of cloud archives. Each call runs the matching
 * ArchiveNet request on the shared thread pool. It then sends the raw reply text, or "" when the
 * request throws, to the given Unity object and method.
 */
package com.games.gp.sdks.commonlogin.archive;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class ArchiveAPI {

    /**
     * 上传云存档,结果回调给callbackObjectName的callbackmethodString方法
     */
    public static void uploadArchive(final String ext, final String arcs, final String callbackObjectName, final String callbackmethodString) {
        Logger.i("uploadArchive "+ext);

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // There is no repeat-call guard here, unlike the login calls, so every call sends
                // its own request and gets its own callback.
                String result = ArchiveNet.updateArchive(ext, arcs);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodString, result);
            }
        });
    }
    /**
     * 获取指定类型的云存档,结果回调给callbackObjectName的callbackmethodString方法
     */
    public static void getAllArchies(final String types, final String ext, final String callbackObjectName, final String callbackmethodString) {
        Logger.i("getArchies  ," + types);

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String result = ArchiveNet.getMyArchive(types, ext);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodString, result);
            }
        });
    }

}
