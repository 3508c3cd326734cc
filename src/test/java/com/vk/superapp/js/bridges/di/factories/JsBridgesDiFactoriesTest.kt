package com.vk.superapp.js.bridges.di.factories

import android.util.Log
import com.vk.di.component.ApplicationDiComponent
import com.vk.di.context.DiContextImpl
import com.vk.di.context.DiContextImplFactory
import com.vk.di.context.configuraton.DiContextConfiguration
import com.vk.di.context.configuraton.configure
import com.vk.di.initDiImpl
import com.vk.di.obtainComponentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JsBridgesDiFactoriesTest {

    @Before
    fun setUp() {
        initDiImpl()
        ShadowLog.clear()
    }

    private fun root(register: DiContextConfiguration.() -> Unit): DiContextImpl =
        DiContextImplFactory(obtainComponentHolder)
            .create(parentDiContexts = emptyList(), associatedComponents = listOf(ApplicationDiComponent::class))
            .also { configure(it, register) }

    private fun errors() = ShadowLog.getLogsForTag("VK").filter { it.type == Log.ERROR }.map { it.msg }

    @Test
    fun allRegisteredPassSilently() {
        root { jsBridgesRegisterComponentFactories() }.checkJsBridgesDiComponentsRegistered(true)
        assertEquals(emptyList<String>(), errors())
    }

    @Test
    fun missingBridge() {
        val withoutHealth = root {
            adsJsBridgeRegisterComponentFactory()
            analyticJsBridgeRegisterComponentFactory()
            locationJsBridgeRegisterComponentFactory()
            coreJsBridgeRegisterComponentFactory()
        }
        val thrown = try {
            withoutHealth.checkJsBridgesDiComponentsRegistered(true)
            false
        } catch (e: IllegalStateException) {
            true
        }
        assertTrue(thrown)

        withoutHealth.checkJsBridgesDiComponentsRegistered(false)
        assertEquals(listOf("Js bridges di components is not registered"), errors())
    }
}
