/*
 * Binds the shared toggle DAO to the app values table; all behaviour comes from ToggleValueDao.
 */
package com.vk.toggle.internal.storage.database.toggle.app

import android.database.sqlite.SQLiteOpenHelper
import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.toggle.ToggleValueDao

internal class AppToggleValueDao(database: SQLiteOpenHelper) : ToggleValueDao(database, FeatureDatabase.TABLE_APP)
