/*
 * Hooks for web app initialisation, status bar transparency and config updates.
 */
package com.vk.superapp.base.js.bridge

interface CoreBridgeCallback {
    fun onWebAppInit()
    fun setStatusBarMode(transparent: Boolean)
    fun needUpdateConfig()
}
