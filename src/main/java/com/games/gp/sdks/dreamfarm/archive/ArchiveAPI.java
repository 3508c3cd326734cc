/*
 * Asynchronous wrappers for the archive requests. Each method logs, queues an ArchiveNet call on
 * the shared ThreadPool and returns immediately. The worker then passes the response text, or an
 * empty string if ArchiveNet caught an exception, to the given callback object and method via
 * UnityHelper.UnitySendMessage. Callbacks therefore arrive later on a pool thread, and nothing
 * here orders the replies of separate calls.
 */
package com.games.gp.sdks.dreamfarm.archive;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class ArchiveAPI {

    public static void uploadArchive(final String data, final String callbackObjectName, final String callbackmethodName) {
        Logger.i("uploadArchive "+data);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String oResult = ArchiveNet.updateArchive(data);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, oResult);
            }
        });
    }



    public static void getArchies(final String archiveKeys, final String callbackObjectName, final String callbackmethodName) {
        Logger.i(
                "getArchies  ,"+archiveKeys
        );
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                // archiveKeys is forwarded unchanged and sent as the archive_type field.
                String oResult = ArchiveNet.getMyArchive(archiveKeys);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, oResult);
            }
        });
    }



    public static void getAllArchives(final String callbackObjectName, final String callbackmethodName) {

        Logger.i(
                "getAllArchives  "
        );

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String oResult = ArchiveNet.getAllArchives();
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, oResult);
            }
        });
    }

}
