/*
 * Opens the key database and creates its one table, which maps each alias to one text value;
 * DatabaseKeyStorage reads and writes it.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Holds the session master key, Base64, by alias.
 */
internal class KeyStorageSQLiteHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // alias is the primary key, so each alias has one row and a second insert with it
        // conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE ($COL_ALIAS TEXT PRIMARY KEY, $COL_VALUE TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        const val NAME = "vk_session_keys.db"
        const val TABLE = "keys"
        const val COL_ALIAS = "alias"
        const val COL_VALUE = "value"
        private const val VERSION = 1
    }
}
