/*
 * Hands a link to the system as a view intent, via one shared instance that getSuperappLinksBridge
 * returns.
 */
package com.vk.superapp.bridges

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens outside links (terms, privacy) in whatever app handles them.
 */
class SuperappLinksBridge internal constructor() {

    fun openUri(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // A non-activity context, such as an application context, has no task of its own, so
        // Android requires FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // nothing can open it: ignored
        }
    }
}

private val superappLinksBridge = SuperappLinksBridge()

fun getSuperappLinksBridge(): SuperappLinksBridge = superappLinksBridge
