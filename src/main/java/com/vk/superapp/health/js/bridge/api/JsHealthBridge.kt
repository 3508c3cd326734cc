/*
 * Gives the page seven calls through @JavascriptInterface default methods, so an implementing
 * class writes only the Internal handlers, which carry no annotation and cannot be reached from
 * the page; any Exception from parsing stops here instead of reaching the WebView.
 */
package com.vk.superapp.health.js.bridge.api

import android.webkit.JavascriptInterface
import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
import com.vk.superapp.health.js.bridge.api.events.AskWorkoutsPermissions
import com.vk.superapp.health.js.bridge.api.events.GetStepStats
import com.vk.superapp.health.js.bridge.api.events.GetSteps
import com.vk.superapp.health.js.bridge.api.events.GetStepsPermissions
import com.vk.superapp.health.js.bridge.api.events.GetWorkouts
import com.vk.superapp.health.js.bridge.api.events.GetWorkoutsPermissions
import com.vk.superapp.health.js.bridge.api.events.ShowVKRunNotification

/**
 * Page-facing methods: each parses the page's JSON and hands the result, success or failure with the
 * raw data, to its Internal handler.
 */
interface JsHealthBridge {

    /**
     * Runs on the WebView's own background thread, so a handler that asks for permissions or
     * touches views must first move to the main thread.
     */
    @JavascriptInterface
    fun VKWebAppAskWorkoutsPermissions(data: String) {
        try {
            val parameters = AskWorkoutsPermissions.Parameters.parse(data)
            // If the handler throws on this success path, the catch below calls it once more with
            // a failure holding that exception.
            VKWebAppAskWorkoutsPermissionsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppAskWorkoutsPermissionsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    /**
     * The exported method returns nothing, so the page gets no value back from the call itself;
     * any reply is up to the handler.
     */
    fun VKWebAppAskWorkoutsPermissionsInternal(parametersResult: JsBridgeParameterResult<AskWorkoutsPermissions.Parameters>)

    /**
     * Only Exception is caught; an Error thrown while parsing leaves the method.
     */
    @JavascriptInterface
    fun VKWebAppGetStepStats(data: String) {
        try {
            val parameters = GetStepStats.Parameters.parse(data)
            VKWebAppGetStepStatsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetStepStatsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetStepStatsInternal(parametersResult: JsBridgeParameterResult<GetStepStats.Parameters>)

    /**
     * Both results keep the page's raw string, so a failure handler can still log or inspect what
     * was sent.
     */
    @JavascriptInterface
    fun VKWebAppGetSteps(data: String) {
        try {
            val parameters = GetSteps.Parameters.parse(data)
            VKWebAppGetStepsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetStepsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetStepsInternal(parametersResult: JsBridgeParameterResult<GetSteps.Parameters>)

    @JavascriptInterface
    fun VKWebAppGetStepsPermissions(data: String) {
        try {
            val parameters = GetStepsPermissions.Parameters.parse(data)
            VKWebAppGetStepsPermissionsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetStepsPermissionsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetStepsPermissionsInternal(parametersResult: JsBridgeParameterResult<GetStepsPermissions.Parameters>)

    /**
     * Results are typed per event, so each handler only ever receives its own Parameters class.
     */
    @JavascriptInterface
    fun VKWebAppGetWorkouts(data: String) {
        try {
            val parameters = GetWorkouts.Parameters.parse(data)
            VKWebAppGetWorkoutsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetWorkoutsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetWorkoutsInternal(parametersResult: JsBridgeParameterResult<GetWorkouts.Parameters>)

    /**
     * The page calls this by its exact Kotlin name, so renaming it breaks pages that use the old
     * name.
     */
    @JavascriptInterface
    fun VKWebAppGetWorkoutsPermissions(data: String) {
        try {
            val parameters = GetWorkoutsPermissions.Parameters.parse(data)
            VKWebAppGetWorkoutsPermissionsInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppGetWorkoutsPermissionsInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppGetWorkoutsPermissionsInternal(parametersResult: JsBridgeParameterResult<GetWorkoutsPermissions.Parameters>)

    /**
     * A new page method repeats this shape: an annotated parser with its catch and an abstract
     * Internal handler taking the typed result.
     */
    @JavascriptInterface
    fun VKWebAppShowVKRunNotification(data: String) {
        try {
            val parameters = ShowVKRunNotification.Parameters.parse(data)
            VKWebAppShowVKRunNotificationInternal(parametersResult = JsBridgeParameterResult.success(parameters, data))
        } catch (e: Exception) {
            VKWebAppShowVKRunNotificationInternal(parametersResult = JsBridgeParameterResult.failure(e, data))
        }
    }

    fun VKWebAppShowVKRunNotificationInternal(parametersResult: JsBridgeParameterResult<ShowVKRunNotification.Parameters>)
}
