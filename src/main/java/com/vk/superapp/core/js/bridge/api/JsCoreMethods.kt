/*
 * Maps each core bridge method to a JsMethod built from a fixed name string, with one factory
 * function per method. Every call constructs a new JsMethod instead of returning a shared one, so
 * two calls for the same method do not give the same instance.
 */
package com.vk.superapp.core.js.bridge.api

import com.vk.superapp.base.js.bridge.JsMethod

object JsCoreMethods {
    fun methodVKWebAppCallAPIMethod(): JsMethod = JsMethod("VKWebAppCallAPIMethod")
    fun methodVKWebAppGetConfig(): JsMethod = JsMethod("VKWebAppGetConfig")
    /**
     * UpdateConfig, ChangeFragment, ViewHide and ViewRestore have no Internal handler in
     * JsCoreDelegate.STUB. The last three match the delegate's send...Event methods.
     */
    fun methodVKWebAppUpdateConfig(): JsMethod = JsMethod("VKWebAppUpdateConfig")
    fun methodVKWebAppClose(): JsMethod = JsMethod("VKWebAppClose")
    fun methodVKWebAppGetClientVersion(): JsMethod = JsMethod("VKWebAppGetClientVersion")
    fun methodVKWebAppGetLaunchParams(): JsMethod = JsMethod("VKWebAppGetLaunchParams")
    fun methodVKWebAppInit(): JsMethod = JsMethod("VKWebAppInit")
    fun methodVKWebAppSendCustomEvent(): JsMethod = JsMethod("VKWebAppSendCustomEvent")
    fun methodVKWebAppStorageGet(): JsMethod = JsMethod("VKWebAppStorageGet")
    fun methodVKWebAppStorageSet(): JsMethod = JsMethod("VKWebAppStorageSet")
    fun methodVKWebAppChangeFragment(): JsMethod = JsMethod("VKWebAppChangeFragment")
    fun methodVKWebAppViewHide(): JsMethod = JsMethod("VKWebAppViewHide")
    fun methodVKWebAppViewRestore(): JsMethod = JsMethod("VKWebAppViewRestore")
    fun methodVKWebAppSetViewSettings(): JsMethod = JsMethod("VKWebAppSetViewSettings")
}
