/*
 * AppInfo holds the app's name, id and version; build and referrer default to null.
 */
package com.vk.superapp.core

class SuperappConfig {

    class AppInfo(
        val appName: String,
        val appId: String,
        val appVersion: String,
        val appBuild: String? = null,
        val installReferrer: String? = null,
    )
}
