/*
 * Binds the shared toggle DAO to the meta table; all behaviour comes from ToggleValueDao.
 */
package com.vk.toggle.internal.storage.database.toggle.meta

import android.database.sqlite.SQLiteOpenHelper
import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.toggle.ToggleValueDao

internal class MetaToggleDao(database: SQLiteOpenHelper) : ToggleValueDao(database, FeatureDatabase.TABLE_META)
