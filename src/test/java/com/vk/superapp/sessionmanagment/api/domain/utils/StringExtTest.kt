/*
 * Only null and the empty string turn into null; whitespace-only text is returned as it is.
 */
package com.vk.superapp.sessionmanagment.api.domain.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StringExtTest {

    @Test
    fun emptyToNull() {
        assertNull(null.emptyToNull())
        assertNull("".emptyToNull())
        assertEquals("  ", "  ".emptyToNull())
    }
}
