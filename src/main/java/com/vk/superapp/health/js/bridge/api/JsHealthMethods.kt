/*
 * Builds JsMethod descriptors for the seven health web app methods, each wrapping its name string.
 * A new JsMethod is created on every call. Each name matches a JsHealthBridge method with the
 * Internal suffix removed.
 */
package com.vk.superapp.health.js.bridge.api

import com.vk.superapp.base.js.bridge.JsMethod

public object JsHealthMethods {

    public fun methodVKWebAppAskWorkoutsPermissions(): JsMethod = JsMethod("VKWebAppAskWorkoutsPermissions")
    public fun methodVKWebAppGetStepStats(): JsMethod = JsMethod("VKWebAppGetStepStats")
    public fun methodVKWebAppGetSteps(): JsMethod = JsMethod("VKWebAppGetSteps")
    public fun methodVKWebAppGetStepsPermissions(): JsMethod = JsMethod("VKWebAppGetStepsPermissions")
    public fun methodVKWebAppGetWorkouts(): JsMethod = JsMethod("VKWebAppGetWorkouts")
    public fun methodVKWebAppGetWorkoutsPermissions(): JsMethod = JsMethod("VKWebAppGetWorkoutsPermissions")
    public fun methodVKWebAppShowVKRunNotification(): JsMethod = JsMethod("VKWebAppShowVKRunNotification")

}
