/*
 * Checks that the QR account-selection feature, read through SakFeatures.managerSak, follows rows
 * written directly into its database under SakFeatures.STORAGE_NAME. A row with flag true is
 * expected to win over one with false. Removing it brings the false one back, and clearing the
 * storage leaves no feature.
 */
package com.vk.toggle.anonymous

import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.FeatureDatabaseRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class SakFeaturesTest {

    private val type = SakFeatures.Type.FEATURE_VKC_QR_ACCOUNT_SELECTION

    private fun value(): String? = SakFeatures.managerSak.getFeature(type)?.value

    @Test
    fun qrAccountSelection() {
        val app = RuntimeEnvironment.getApplication()
        SakFeatures.init(app)
        // The executor runs each task inline, so every write is done before the next read.
        val store = FeatureDatabaseRepository(FeatureDatabase(app), Executor { it.run() })
        val storage = SakFeatures.STORAGE_NAME

        // hasFeatureEnabled is checked only while no row is stored.
        assertFalse(type.hasFeatureEnabled())
        store.insertValue(false, type.key, "drop_down_top", storage)
        assertEquals("drop_down_top", value())
        store.insertValue(true, type.key, "button", storage)
        assertEquals("button", value())
        store.removeValue(true, type.key, storage)
        assertEquals("drop_down_top", value())
        store.clearAll(storage)
        assertNull(SakFeatures.managerSak.getFeature(type))
        assertFalse(type.hasFeatureEnabled())
    }
}
