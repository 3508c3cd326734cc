/*
 * Defines the host-side contract for the core web-app bridge. The VKWebApp...Internal handlers
 * inherited from JsCoreBridge receive parsed parameters from the page. The methods added here let
 * the host push state into the page: insets, a presenter refresh, and hide, restore and
 * fragment-change events. The interface keeps no state of its own. A shared instance that does
 * nothing lets callers hold a non-null delegate.
 */
package com.vk.superapp.core.js.bridge.api

import android.graphics.Rect
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
import com.vk.superapp.base.js.bridge.VkUiPresenter
import com.vk.superapp.core.js.bridge.api.events.CallAPIMethod
import com.vk.superapp.core.js.bridge.api.events.Close
import com.vk.superapp.core.js.bridge.api.events.GetClientVersion
import com.vk.superapp.core.js.bridge.api.events.GetConfig
import com.vk.superapp.core.js.bridge.api.events.GetLaunchParams
import com.vk.superapp.core.js.bridge.api.events.Init
import com.vk.superapp.core.js.bridge.api.events.SendCustomEvent
import com.vk.superapp.core.js.bridge.api.events.SetViewSettings
import com.vk.superapp.core.js.bridge.api.events.StorageGet
import com.vk.superapp.core.js.bridge.api.events.StorageSet

interface JsCoreDelegate : JsCoreBridge {

    fun updateInsets(newInsets: Rect)

    fun refresh(presenter: VkUiPresenter)

    fun sendVKWebAppViewHideEvent()

    fun sendVKWebAppViewRestoreEvent()

    /**
     * targetFragment is nullable, so every implementation must accept a call that names no
     * fragment.
     */
    fun sendVKWebAppChangeFragmentEvent(targetFragment: String?)

    companion object {
        // No-op delegate that ignores every call.
        val STUB: JsCoreDelegate = object : JsCoreDelegate {
            override fun updateInsets(newInsets: Rect) = Unit
            override fun refresh(presenter: VkUiPresenter) = Unit
            override fun sendVKWebAppViewHideEvent() = Unit
            override fun sendVKWebAppViewRestoreEvent() = Unit
            override fun sendVKWebAppChangeFragmentEvent(targetFragment: String?) = Unit

            // Each Internal handler takes a JsBridgeParameterResult typed by the Parameters class
            // of the matching event, from CallAPIMethod through SetViewSettings.
            override fun VKWebAppCallAPIMethodInternal(parametersResult: JsBridgeParameterResult<CallAPIMethod.Parameters>) = Unit

            override fun VKWebAppGetConfigInternal(parametersResult: JsBridgeParameterResult<GetConfig.Parameters>) = Unit

            override fun VKWebAppCloseInternal(parametersResult: JsBridgeParameterResult<Close.Parameters>) = Unit

            override fun VKWebAppGetClientVersionInternal(parametersResult: JsBridgeParameterResult<GetClientVersion.Parameters>) = Unit

            override fun VKWebAppGetLaunchParamsInternal(parametersResult: JsBridgeParameterResult<GetLaunchParams.Parameters>) = Unit

            override fun VKWebAppInitInternal(parametersResult: JsBridgeParameterResult<Init.Parameters>) = Unit

            override fun VKWebAppSendCustomEventInternal(parametersResult: JsBridgeParameterResult<SendCustomEvent.Parameters>) = Unit

            override fun VKWebAppStorageGetInternal(parametersResult: JsBridgeParameterResult<StorageGet.Parameters>) = Unit

            override fun VKWebAppStorageSetInternal(parametersResult: JsBridgeParameterResult<StorageSet.Parameters>) = Unit

            override fun VKWebAppSetViewSettingsInternal(parametersResult: JsBridgeParameterResult<SetViewSettings.Parameters>) = Unit
        }
    }
}
