/*
 * Opens the legacy session database, with one row per user id holding an encrypted access token;
 * SessionsExtractor reads it and SessionsEditor deletes the whole file.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The session database that older SDK versions wrote; it is only read, migrated and deleted.
 * The tokens in it are encrypted by AesEncryptionManager.
 */
internal class SessionSQLiteHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, NAME, null, VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Creating the table on an empty database lets reads return no rows instead of failing on
        // a missing table.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE ($COL_USER_ID INTEGER PRIMARY KEY, $COL_ACCESS_TOKEN TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    companion object {
        const val NAME = "vk_sessions.db"
        const val TABLE = "sessions"
        const val COL_USER_ID = "user_id"
        const val COL_ACCESS_TOKEN = "access_token"
        private const val VERSION = 1
    }
}
