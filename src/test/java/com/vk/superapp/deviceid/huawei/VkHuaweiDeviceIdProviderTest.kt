package com.vk.superapp.deviceid.huawei

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VkHuaweiDeviceIdProviderTest {

    @Test
    fun noHuaweiServiceGivesTheCachedIdOrNull() {
        val app = RuntimeEnvironment.getApplication()
        assertNull(VkHuaweiDeviceIdProvider.getDeviceId(app))

        app.getSharedPreferences("vk_device_ids", Context.MODE_PRIVATE).edit()
            .putString(VkHuaweiDeviceIdProvider.getDeviceIdPreferenceKey(), "oaid-1").commit()
        assertEquals("oaid-1", VkHuaweiDeviceIdProvider.getDeviceId(app))
        assertEquals("oaid", VkHuaweiDeviceIdProvider.getStatsKey())
    }
}
