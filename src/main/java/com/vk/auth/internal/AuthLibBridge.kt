package com.vk.auth.internal

import android.content.Context
import com.vk.auth.main.LibverifyControllerProvider
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientUiInfo
import com.vk.auth.main.VkSilentTokenExchanger

/** Holds what SuperappKit.init gave the sign-in library; a new init replaces it. */
object AuthLibBridge {

    private lateinit var appContext: Context

    lateinit var signUpModel: VkClientAuthLibConfig
        private set

    var uiInfo: VkClientUiInfo? = null
        private set

    var silentTokenExchanger: VkSilentTokenExchanger? = null
        private set

    private var libverifyControllerProvider: LibverifyControllerProvider? = null

    fun init(
        context: Context,
        signUpModel: VkClientAuthLibConfig,
        uiInfo: VkClientUiInfo?,
        silentTokenExchanger: VkSilentTokenExchanger?,
        libverifyControllerProvider: LibverifyControllerProvider? = null,
    ) {
        appContext = context.applicationContext
        this.signUpModel = signUpModel
        this.uiInfo = uiInfo
        this.silentTokenExchanger = silentTokenExchanger
        this.libverifyControllerProvider = libverifyControllerProvider
    }

    fun getAppContext(): Context = appContext

    /** Null unless the host gave one: then mini apps cannot start a phone verification. */
    fun getLibverifyControllerProvider(): LibverifyControllerProvider? = libverifyControllerProvider
}
