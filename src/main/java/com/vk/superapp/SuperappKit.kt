package com.vk.superapp

import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.di.initDiImpl
import com.vk.palette.VkThemeHelperBase
import com.vk.stat.Stat
import com.vk.toggle.anonymous.SakFeatures

/** Entry point of the library: sets it up once per process. */
class SuperappKit {

    companion object {

        private var initialized = false

        /** The first call sets the library up; later calls do nothing. */
        @Synchronized
        fun init(config: SuperappKitConfig) {
            if (initialized) {
                return
            }
            initialized = true

            val app = config.application
            Stat.init()
            SakFeatures.init(app)
            config.authModelData?.let { authModelData ->
                AuthLibBridge.init(
                    app,
                    VkClientAuthLibConfig(authModelData, config.termsLink.orEmpty(), config.privacyLink.orEmpty()),
                    config.uiInfo,
                    config.silentTokenExchanger,
                )
            }
            initDiImpl()
            VkThemeHelperBase.init(app)
        }
    }
}
