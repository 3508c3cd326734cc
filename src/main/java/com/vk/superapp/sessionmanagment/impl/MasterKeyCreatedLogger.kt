/*
 * Callback for AesEncryptionManager's onMasterKeyCreated that only writes an info log line.
 */
package com.vk.superapp.sessionmanagment.impl

import com.vk.log.L

internal object MasterKeyCreatedLogger : () -> Unit {

    override fun invoke() {
        L.i("Master key for session was created")
    }

}
