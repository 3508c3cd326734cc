/*
 * Gives the page ten calls through @JavascriptInterface default methods, so an implementing class
 * writes only the Internal handlers. Those carry no annotation and cannot be reached from the
 * page, and any Exception from parsing is caught before it can reach the WebView.
 */
package com.vk.superapp.core.js.bridge.api

import android.webkit.JavascriptInterface
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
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

/**
 * Page-facing methods: each parses the page's JSON and hands the result, success or failure with the
 * raw data, to its Internal handler.
 */
interface JsCoreBridge {

    /**
     * Example: {"request_id":"7"} yields a success with requestId "7" and that same raw string; {}
     * fails the request_id check and yields a failure instead.
     */
    @JavascriptInterface
    fun VKWebAppCallAPIMethod(data: String) {
        try {
            val parameters = CallAPIMethod.Parameters.parse(data)
            // The handler call sits inside the try, so if it throws, the catch calls the handler a
            // second time with a failure built from that exception.
            VKWebAppCallAPIMethodInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppCallAPIMethodInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    /**
     * Both outcomes arrive here with the page's raw string, so a failure can still be answered or
     * logged against what was sent.
     */
    fun VKWebAppCallAPIMethodInternal(parametersResult: JsBridgeParameterResult<CallAPIMethod.Parameters>)

    /**
     * Text that is not JSON makes Gson throw before any check; that also becomes a failure rather
     * than an error in the WebView.
     */
    @JavascriptInterface
    fun VKWebAppClose(data: String) {
        try {
            val parameters = Close.Parameters.parse(data)
            VKWebAppCloseInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppCloseInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppCloseInternal(parametersResult: JsBridgeParameterResult<Close.Parameters>)

    /**
     * WebView runs annotated methods on its own background thread, so a handler touching views
     * should first move to the main thread, for example with ThreadUtils.runUiThread.
     */
    @JavascriptInterface
    fun VKWebAppGetClientVersion(data: String) {
        try {
            val parameters = GetClientVersion.Parameters.parse(data)
            VKWebAppGetClientVersionInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetClientVersionInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetClientVersionInternal(parametersResult: JsBridgeParameterResult<GetClientVersion.Parameters>)

    /**
     * A request_id sent as JSON null behaves like a missing one: the field stays null and the
     * check yields a failure.
     */
    @JavascriptInterface
    fun VKWebAppGetConfig(data: String) {
        try {
            val parameters = GetConfig.Parameters.parse(data)
            VKWebAppGetConfigInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetConfigInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetConfigInternal(parametersResult: JsBridgeParameterResult<GetConfig.Parameters>)

    /**
     * Gson ignores keys that Parameters does not declare, so extra fields beside request_id do not
     * cause a failure.
     */
    @JavascriptInterface
    fun VKWebAppGetLaunchParams(data: String) {
        try {
            val parameters = GetLaunchParams.Parameters.parse(data)
            VKWebAppGetLaunchParamsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetLaunchParamsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetLaunchParamsInternal(parametersResult: JsBridgeParameterResult<GetLaunchParams.Parameters>)

    /**
     * The page calls these methods by their exact Kotlin names, so renaming one changes the
     * JavaScript API.
     */
    @JavascriptInterface
    fun VKWebAppInit(data: String) {
        try {
            val parameters = Init.Parameters.parse(data)
            VKWebAppInitInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppInitInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppInitInternal(parametersResult: JsBridgeParameterResult<Init.Parameters>)

    /**
     * Only Exception is caught; an Error thrown while parsing leaves this method uncaught.
     */
    @JavascriptInterface
    fun VKWebAppSendCustomEvent(data: String) {
        try {
            val parameters = SendCustomEvent.Parameters.parse(data)
            VKWebAppSendCustomEventInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppSendCustomEventInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppSendCustomEventInternal(parametersResult: JsBridgeParameterResult<SendCustomEvent.Parameters>)

    /**
     * Gson reads a JSON number as a string, so {"request_id":5} succeeds with requestId "5".
     */
    @JavascriptInterface
    fun VKWebAppSetViewSettings(data: String) {
        try {
            val parameters = SetViewSettings.Parameters.parse(data)
            VKWebAppSetViewSettingsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppSetViewSettingsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppSetViewSettingsInternal(parametersResult: JsBridgeParameterResult<SetViewSettings.Parameters>)

    /**
     * Parsing is left to the event's own Parameters.parse; this method adds only the catch and the
     * wrapping.
     */
    @JavascriptInterface
    fun VKWebAppStorageGet(data: String) {
        try {
            val parameters = StorageGet.Parameters.parse(data)
            VKWebAppStorageGetInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppStorageGetInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppStorageGetInternal(parametersResult: JsBridgeParameterResult<StorageGet.Parameters>)

    /**
     * Each parse makes its own Gson, so calls arriving together share no parser state.
     */
    @JavascriptInterface
    fun VKWebAppStorageSet(data: String) {
        try {
            val parameters = StorageSet.Parameters.parse(data)
            VKWebAppStorageSetInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppStorageSetInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppStorageSetInternal(parametersResult: JsBridgeParameterResult<StorageSet.Parameters>)
}
