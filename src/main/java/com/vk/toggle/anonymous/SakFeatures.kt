/*
 * Holds one FeatureManager over the storage named by STORAGE_NAME, and init points it at a fresh
 * database-backed repository. Each Type value asks that manager for its own feature, and any
 * non-null result counts as enabled.
 */
package com.vk.toggle.anonymous

import android.content.Context
import com.vk.toggle.FeatureManager
import com.vk.toggle.internal.storage.database.FeatureDatabase
import com.vk.toggle.internal.storage.database.FeatureDatabaseRepository
import java.util.concurrent.Executors

/** The library's toggles, read from the toggle store that SuperappKit.init opens. */
object SakFeatures {

    const val STORAGE_NAME = "sak_anonymous"

    val managerSak = FeatureManager(STORAGE_NAME)

    @Synchronized
    fun init(context: Context) {
        val previous = managerSak.repository as? FeatureDatabaseRepository
        managerSak.repository = FeatureDatabaseRepository(
            FeatureDatabase(context.applicationContext),
            Executors.newSingleThreadExecutor(),
        )
        // The old repository is closed only after the new one is installed, so the manager's field
        // never points at a closed repository.
        previous?.close()
    }

    enum class Type(val key: String) {
        FEATURE_VKC_QR_ACCOUNT_SELECTION("vkc_qr_account_selection");

        fun hasFeatureEnabled() = managerSak.getFeature(this) != null
    }
}
