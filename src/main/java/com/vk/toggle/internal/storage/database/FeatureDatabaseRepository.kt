/*
 * Stores feature toggles in a database that has separate meta, user-value and app-value tables,
 * each keyed by a storage name. Writes go through writeExecutor and return at once, while reads
 * run on the caller's thread. The userValue flag picks between the user and app value tables. Any
 * SQLiteException is handed to logNonFatal rather than thrown: reads then return null or an empty
 * list, and failed writes are simply dropped.
 */
package com.vk.toggle.internal.storage.database

import android.database.sqlite.SQLiteException
import com.vk.log.L
import com.vk.toggle.internal.storage.FeatureRepository
import com.vk.toggle.internal.storage.database.toggle.app.AppToggleValueDao
import com.vk.toggle.internal.storage.database.toggle.meta.MetaToggleDao
import com.vk.toggle.internal.storage.database.toggle.user.UserToggleValueDao
import java.util.concurrent.Executor

internal class FeatureDatabaseRepository(
    private val database: FeatureDatabase,
    private val writeExecutor: Executor,
    private val logNonFatal: (Throwable) -> Unit = {
        L.e(it)
    }
) : FeatureRepository {

    private val metaToggleDao = database.metaToggleDao()
    private val userToggleDao = database.userToggleValueDao()
    private val appToggleDao = database.appToggleValueDao()

    // Catches only SQLiteException, so other exceptions still propagate, and for writes they
    // surface on the executor's thread.
    private fun runSafely(action: () -> Any?) {
        try {
            action()
        } catch (e: SQLiteException) {
            logNonFatal(e)
        }
    }

    // The caller gets no result and no completion signal, so a read made right after this call may
    // not see the write unless writeExecutor runs tasks inline.
    private fun <Result> executeWrite(action: () -> Result) {
        writeExecutor.execute { runSafely(action) }
    }

    override fun clearAll(storageName: String) {
        executeWrite {
            // Running the three clears in one transaction keeps a failure from leaving only some
            // of the tables cleared.
            database.runInTransaction {
                metaToggleDao.clear(storageName)
                userToggleDao.clear(storageName)
                appToggleDao.clear(storageName)
            }
        }
    }

    fun close() {
        database.close()
    }

    override fun insertMeta(name: String, value: String, storageName: String) {
        executeWrite { metaToggleDao.insert(name, value, storageName) }
    }

    override fun insertValue(userValue: Boolean, name: String, value: String, storageName: String) {
        executeWrite {
            (if (userValue) userToggleDao else appToggleDao).insert(name, value, storageName)
        }
    }

    // A failure also returns an empty list, which looks the same as a storage with no values.
    override fun readAll(userValue: Boolean, storageName: String): List<Pair<String, String>> {
        try {
            return (if (userValue) userToggleDao else appToggleDao).readValues(storageName)
                .map { it.name to it.value }
        } catch (e: SQLiteException) {
            logNonFatal(e)
            return emptyList()
        }
    }

    override fun readMeta(name: String, storageName: String): String? {
        try {
            return metaToggleDao.readValue(name, storageName)
        } catch (e: SQLiteException) {
            logNonFatal(e)
            return null
        }
    }

    override fun readValueFrom(userValue: Boolean, name: String, storageName: String): String? {
        try {
            return (if (userValue) userToggleDao else appToggleDao).readValue(name, storageName)
        } catch (e: SQLiteException) {
            logNonFatal(e)
            return null
        }
    }

    override fun removeValue(userValue: Boolean, key: String, storageName: String) {
        executeWrite { (if (userValue) userToggleDao else appToggleDao).clear(key, storageName) }
    }

    // Unlike the overload above, this one removes the key from both the user and app tables in a
    // single transaction.
    override fun removeValue(key: String, storageName: String) {
        executeWrite {
            database.runInTransaction {
                userToggleDao.clear(key, storageName)
                appToggleDao.clear(key, storageName)
            }
        }
    }
}
