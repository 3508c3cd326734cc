/*
 * Opens the SQLite file behind the toggles and, on first creation, builds three tables of
 * identical shape. It then hands out one DAO per table, and every DAO shares this helper's
 * connection. runInTransaction wraps several DAO calls so that they commit together or not at all.
 */
package com.vk.toggle.internal.storage.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.vk.toggle.internal.storage.database.toggle.ToggleValue
import com.vk.toggle.internal.storage.database.toggle.app.AppToggleValueDao
import com.vk.toggle.internal.storage.database.toggle.meta.MetaToggleDao
import com.vk.toggle.internal.storage.database.toggle.user.UserToggleValueDao

/** The toggle store: one table each for meta, user and app values. Opened on first use. */
internal class FeatureDatabase(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Every table gets the same columns. The UNIQUE pair of name and storage lets an insert
        // using REPLACE overwrite the older row for that name in that storage instead of adding a
        // duplicate.
        TABLES.forEach { table ->
            db.execSQL(
                "CREATE TABLE $table (" +
                    "${ToggleValue.COL_ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "${ToggleValue.COL_NAME} TEXT NOT NULL, " +
                    "${ToggleValue.COL_VALUE} TEXT NOT NULL, " +
                    "${ToggleValue.COL_STORAGE_NAME_VALUE} TEXT NOT NULL, " +
                    "UNIQUE(${ToggleValue.COL_NAME}, ${ToggleValue.COL_STORAGE_NAME_VALUE}))"
            )
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun metaToggleDao() = MetaToggleDao(this)

    fun userToggleValueDao() = UserToggleValueDao(this)

    fun appToggleValueDao() = AppToggleValueDao(this)

    fun runInTransaction(body: () -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            body()
            // Success is marked only after body returns, so an exception from body leaves the
            // transaction unmarked and endTransaction rolls it back.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        const val NAME = "vk_features.db"
        private const val VERSION = 1
        const val TABLE_META = "meta_toggles"
        const val TABLE_USER = "user_toggles"
        const val TABLE_APP = "app_toggles"
        private val TABLES = listOf(TABLE_META, TABLE_USER, TABLE_APP)
    }
}
