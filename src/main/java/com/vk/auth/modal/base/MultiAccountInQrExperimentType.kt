/*
 * Maps the account-selection toggle's string value to a layout type.
 */
package com.vk.auth.modal.base

import java.util.Locale

/**
 * Layouts of the account choice on the QR sheet, by the value of the account-selection toggle.
 */
internal enum class MultiAccountInQrExperimentType {
    DROP_DOWN_TOP,
    DROP_DOWN_BOTTOM,
    BUTTON;

    companion object {
        /**
         * Matches only the exact lower-case name. "drop_down_top" gives DROP_DOWN_TOP, while
         * "DROP_DOWN_TOP", an unknown value or null gives null.
         */
        fun getExperimentType(value: String?): MultiAccountInQrExperimentType? =
            values().firstOrNull { it.name.lowercase(Locale.US) == value }
    }
}
