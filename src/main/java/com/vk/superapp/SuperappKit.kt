package com.vk.superapp

import android.content.pm.ApplicationInfo
import com.vk.auth.internal.AuthLibBridge
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.di.context.getDiContext
import com.vk.palette.VkThemeHelperBase
import com.vk.stat.Stat
import com.vk.superapp.js.bridges.di.factories.checkJsBridgesDiComponentsRegistered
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
            SuperappBrowserCore.init(app, config.appInfo)
            SDKDependencyGraphInitialization(app).init()
            getDiContext(app).checkJsBridgesDiComponentsRegistered(
                isDebug = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            )
            VkThemeHelperBase.init(app)
        }
    }
}
