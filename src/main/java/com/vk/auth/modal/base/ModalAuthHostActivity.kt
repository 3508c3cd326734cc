/*
 * Hosts the confirmation sheet in its own activity, which is started by the intents from
 * getLaunchIntent and getCloseIntent. Both onCreate and onNewIntent pass the intent to handle.
 * handle either finishes the activity or shows the sheet once under a fixed tag.
 */
package com.vk.auth.modal.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Transparent host of the modal auth sheet. The sheet finishes it when dismissed.
 */
class ModalAuthHostActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that a later getIntent returns this newest request instead of the one that
        // created the activity.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val info = intent?.getSerializableExtra(EXTRA_INFO) as? ModalAuthInfo
        // A close request wins even when info is present. A launch intent without valid info also
        // just finishes the activity.
        if (intent?.getBooleanExtra(EXTRA_CLOSE, false) == true || info == null) {
            finish()
            return
        }
        // A sheet already shown keeps its request: replacing it would dismiss it and finish the host.
        if (supportFragmentManager.findFragmentByTag(ModalAuthBottomSheet.MODAL_AUTH_FRAGMENT_TAG) == null) {
            ModalAuthConfirmBottomSheet.newInstance(info)
                .show(supportFragmentManager, ModalAuthBottomSheet.MODAL_AUTH_FRAGMENT_TAG)
        }
    }

    companion object {
        private const val EXTRA_INFO = "modal_auth_info"
        private const val EXTRA_CLOSE = "modal_auth_close"

        fun getLaunchIntent(context: Context, info: ModalAuthInfo): Intent =
            baseIntent(context).putExtra(EXTRA_INFO, info)

        fun getCloseIntent(context: Context): Intent =
            baseIntent(context).putExtra(EXTRA_CLOSE, true)

        /**
         * SINGLE_TOP together with CLEAR_TOP reuses a running instance through onNewIntent instead
         * of stacking another one.
         */
        private fun baseIntent(context: Context): Intent {
            val intent = Intent(context, ModalAuthHostActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
