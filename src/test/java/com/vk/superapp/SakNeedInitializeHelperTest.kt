/*
 * Checks that SakNeedInitializeHelper.onApplicationCreate answers true once after a
 * VkDelegatingActivity was created, and false after a plain Activity or a repeated call.
 */
package com.vk.superapp

import android.app.Activity
import com.vk.superapp.core.ui.VkDelegatingActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SakNeedInitializeHelperTest {

    @Test
    fun liveSdkActivityAtStartAsksForInit() {
        @Suppress("DEPRECATION")
        val helper = SakNeedInitializeHelper
        val app = RuntimeEnvironment.getApplication()
        // The first call's answer is not checked; only the calls after it are asserted.
        helper.onApplicationCreate(app)
        assertFalse(helper.onApplicationCreate(app))

        // A plain Activity does not count. After a VkDelegatingActivity, the next call answers
        // true and the call after that answers false again.
        helper.onActivityCreated(Robolectric.buildActivity(Activity::class.java).get(), null)
        assertFalse(helper.onApplicationCreate(app))

        helper.onActivityCreated(Robolectric.buildActivity(VkDelegatingActivity::class.java).get(), null)
        assertTrue(helper.onApplicationCreate(app))
        assertFalse(helper.onApplicationCreate(app))
    }
}
