/*
 * Satisfies JsHealthBridge with an object whose seven methods all return without touching their
 * parameters result. Health requests from web apps, such as steps, workouts, their permissions and
 * the run notification, therefore get no handling or reply from this implementation. Because the
 * object holds no state, it can be shared by any number of callers.
 */
package com.vk.superapp.health.js.bridge.api

import com.vk.superapp.base.js.bridge.JsBridgeParameterResult
import com.vk.superapp.health.js.bridge.api.events.AskWorkoutsPermissions
import com.vk.superapp.health.js.bridge.api.events.GetStepStats
import com.vk.superapp.health.js.bridge.api.events.GetSteps
import com.vk.superapp.health.js.bridge.api.events.GetStepsPermissions
import com.vk.superapp.health.js.bridge.api.events.GetWorkouts
import com.vk.superapp.health.js.bridge.api.events.GetWorkoutsPermissions
import com.vk.superapp.health.js.bridge.api.events.ShowVKRunNotification

public object JsHealthBridgeStub : JsHealthBridge {

    override fun VKWebAppShowVKRunNotificationInternal(parametersResult: JsBridgeParameterResult<ShowVKRunNotification.Parameters>) {
        // Do nothing
    }

    override fun VKWebAppGetWorkoutsPermissionsInternal(parametersResult: JsBridgeParameterResult<GetWorkoutsPermissions.Parameters>) {
        // Do nothing
    }

    override fun VKWebAppGetWorkoutsInternal(parametersResult: JsBridgeParameterResult<GetWorkouts.Parameters>) {
        // Do nothing
    }

    override fun VKWebAppGetStepsPermissionsInternal(parametersResult: JsBridgeParameterResult<GetStepsPermissions.Parameters>) {
        // Do nothing
    }

    override fun VKWebAppGetStepsInternal(parametersResult: JsBridgeParameterResult<GetSteps.Parameters>) {
        // Do nothing
    }

    override fun VKWebAppGetStepStatsInternal(parametersResult: JsBridgeParameterResult<GetStepStats.Parameters>) {
        // Do nothing
    }

    override fun VKWebAppAskWorkoutsPermissionsInternal(parametersResult: JsBridgeParameterResult<AskWorkoutsPermissions.Parameters>) {
        // Do nothing
    }

}
