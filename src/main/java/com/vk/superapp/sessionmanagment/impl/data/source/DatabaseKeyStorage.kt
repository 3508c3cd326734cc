/*
 * Implements KeyStorage on the key database: get looks up a value by alias and put inserts or
 * overwrites it. Both run inside reported, which sends an error stat with the action name and a
 * shortened stack trace before passing the exception on to the caller.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.vk.core.preference.crypto.KeyStorage
import com.vk.superapp.sessionmanagment.api.domain.interactor.SessionStatInteractor
import com.vk.superapp.sessionmanagment.impl.data.partStackTrace

/**
 * Keys in the key database. A failure is reported and rethrown.
 */
internal class DatabaseKeyStorage(
    private val helper: KeyStorageSQLiteHelper,
    private val statInteractor: SessionStatInteractor,
) : KeyStorage {

    override fun get(alias: String): String? = reported("key_storage_get") {
        // Takes the first matching row; alias is the primary key, so at most one exists. No row
        // gives null.
        helper.readableDatabase.query(
            KeyStorageSQLiteHelper.TABLE,
            arrayOf(KeyStorageSQLiteHelper.COL_VALUE),
            "${KeyStorageSQLiteHelper.COL_ALIAS} = ?",
            arrayOf(alias),
            null, null, null
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
    }

    override fun put(alias: String, value: String) = reported("key_storage_put") {
        val values = ContentValues().apply {
            put(KeyStorageSQLiteHelper.COL_ALIAS, alias)
            put(KeyStorageSQLiteHelper.COL_VALUE, value)
        }
        // CONFLICT_REPLACE overwrites the value of an existing alias instead of failing, so put
        // acts as an upsert.
        helper.writableDatabase.insertWithOnConflict(
            KeyStorageSQLiteHelper.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE
        )
        Unit
    }

    private inline fun <T> reported(action: String, block: () -> T): T = try {
        block()
    } catch (e: Exception) {
        statInteractor.sendError(
            mapOf(
                "action" to action,
                "stacktrace" to e.partStackTrace(),
            )
        )
        throw e
    }
}
