/*
 * Checks that copying an Sms verification type with a new timeout keeps every other field and
 * leaves the original at NO_TIMEOUT_SECONDS.
 */
package com.vk.auth.verification.method_selection.api

import org.junit.Assert.assertEquals
import org.junit.Test

class MethodSelectorItemTest {

    @Test
    fun copyWithTimeoutChangesOnlyTheTimeout() {
        val sms: MethodSelectorItem.VerificationType =
            MethodSelectorItem.VerificationType.Sms("SMS", 2, "sms code", "+7 *** 12", 17)

        val copy = sms.copy(30)

        // The sixth constructor argument is the timeout; the five-argument form gives
        // NO_TIMEOUT_SECONDS, as the next assertion shows.
        assertEquals(MethodSelectorItem.VerificationType.Sms("SMS", 2, "sms code", "+7 *** 12", 17, 30), copy)
        assertEquals(MethodSelectorItem.VerificationType.NO_TIMEOUT_SECONDS, sms.timeoutSeconds)
    }
}
