/*
 * Runs the inserts, queries and deletes for one table, whose name the subclass fixes, through the
 * shared SQLiteOpenHelper. Each call opens the readable or writable database on demand and filters
 * rows by storage name.
 */
package com.vk.toggle.internal.storage.database.toggle

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Reads and writes one toggle table. */
internal abstract class ToggleValueDao(
    private val database: SQLiteOpenHelper,
    private val table: String,
) {

    fun insert(name: String, value: String, storageName: String) {
        val values = ContentValues().apply {
            put(ToggleValue.COL_NAME, name)
            put(ToggleValue.COL_VALUE, value)
            put(ToggleValue.COL_STORAGE_NAME_VALUE, storageName)
        }
        // CONFLICT_REPLACE deletes the row that clashes on name and storage and inserts a new one.
        // With AUTOINCREMENT, a rewritten toggle therefore gets a fresh id and moves to the end of
        // readValues' id order.
        database.writableDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun readValues(storageName: String): List<ToggleValue> =
        database.readableDatabase.query(
            table,
            arrayOf(ToggleValue.COL_NAME, ToggleValue.COL_VALUE, ToggleValue.COL_STORAGE_NAME_VALUE),
            "${ToggleValue.COL_STORAGE_NAME_VALUE} = ?",
            arrayOf(storageName),
            null,
            null,
            ToggleValue.COL_ID,
        ).use { cursor ->
            val result = mutableListOf<ToggleValue>()
            while (cursor.moveToNext()) {
                // Columns come back in projection order: 0 is the name, 1 the value and 2 the
                // storage name.
                result.add(ToggleValue(cursor.getString(0), cursor.getString(1), cursor.getString(2)))
            }
            result
        }

    /**
     * Name and storage are unique together, so at most one row matches, and a missing row yields
     * null.
     */
    fun readValue(name: String, storageName: String): String? =
        database.readableDatabase.query(
            table,
            arrayOf(ToggleValue.COL_VALUE),
            "${ToggleValue.COL_NAME} = ? AND ${ToggleValue.COL_STORAGE_NAME_VALUE} = ?",
            arrayOf(name, storageName),
            null,
            null,
            null,
        ).use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }

    /**
     * Removes every toggle of one storage and leaves the rows of other storages in the same table.
     */
    fun clear(storageName: String) {
        database.writableDatabase.delete(table, "${ToggleValue.COL_STORAGE_NAME_VALUE} = ?", arrayOf(storageName))
    }

    fun clear(name: String, storageName: String) {
        database.writableDatabase.delete(
            table,
            "${ToggleValue.COL_NAME} = ? AND ${ToggleValue.COL_STORAGE_NAME_VALUE} = ?",
            arrayOf(name, storageName),
        )
    }
}
