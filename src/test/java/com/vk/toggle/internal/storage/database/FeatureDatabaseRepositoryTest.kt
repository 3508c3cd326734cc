/*
 * Runs FeatureDatabaseRepository on a real FeatureDatabase. The first test expects values kept
 * apart by boolean flag, key and storage name, next to meta entries, with removeValue and clearAll
 * acting on both flags at once. The second expects a read that fails on a dropped table to reach
 * the error callback and give null.
 */
package com.vk.toggle.internal.storage.database

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class FeatureDatabaseRepositoryTest {

    private val database = FeatureDatabase(RuntimeEnvironment.getApplication())

    @Test
    fun storeReadRemoveClear() {
        val repository = FeatureDatabaseRepository(database, Executor { it.run() })
        // Key a is stored under both flags in s1 and again in s2, so later steps can show which
        // copies a removal touches.
        repository.insertValue(false, "a", "app", "s1")
        repository.insertValue(true, "a", "user", "s1")
        repository.insertValue(true, "b", "user-b", "s1")
        repository.insertMeta("version", "3", "s1")
        repository.insertValue(false, "a", "other", "s2")

        assertEquals(listOf("a" to "app"), repository.readAll(false, "s1"))
        assertEquals(listOf("a" to "user", "b" to "user-b"), repository.readAll(true, "s1"))
        assertEquals("user", repository.readValueFrom(true, "a", "s1"))
        assertEquals("app", repository.readValueFrom(false, "a", "s1"))
        assertEquals("3", repository.readMeta("version", "s1"))

        // removeValue takes no flag and is expected to drop a under both flags, leaving b.
        repository.removeValue("a", "s1")
        assertNull(repository.readValueFrom(true, "a", "s1"))
        assertNull(repository.readValueFrom(false, "a", "s1"))
        assertEquals("user-b", repository.readValueFrom(true, "b", "s1"))

        // clearAll is expected to drop the values and meta of s1 but keep the row in s2.
        repository.clearAll("s1")
        assertEquals(emptyList<Pair<String, String>>(), repository.readAll(true, "s1"))
        assertNull(repository.readMeta("version", "s1"))
        assertEquals("other", repository.readValueFrom(false, "a", "s2"))
    }

    @Test
    fun readFromDroppedTableIsLoggedAndNull() {
        val errors = mutableListOf<Throwable>()
        val repository = FeatureDatabaseRepository(database, Executor { it.run() }) { errors.add(it) }
        // With the user table gone, the flag-true read below is expected to fail, be logged once
        // and give null.
        database.writableDatabase.execSQL("DROP TABLE ${FeatureDatabase.TABLE_USER}")

        assertNull(repository.readValueFrom(true, "a", "s1"))
        assertEquals(1, errors.size)
    }
}
