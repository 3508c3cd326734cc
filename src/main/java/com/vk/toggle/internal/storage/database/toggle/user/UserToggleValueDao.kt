/*
 * Binds the shared toggle DAO to the user values table; all behaviour comes from ToggleValueDao.
 */
package com.vk.toggle.internal.storage.database.toggle.user

import android.database.sqlite.SQLiteOpenHelper
import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.toggle.ToggleValueDao

internal class UserToggleValueDao(database: SQLiteOpenHelper) : ToggleValueDao(database, FeatureDatabase.TABLE_USER)
