/*
 * Holds a toggle's name, value and storage name, with column-name constants that include an id not
 * held here.
 */
package com.vk.toggle.internal.storage.database.toggle

internal class ToggleValue(
    val name: String,
    val value: String,
    val storageNameValue: String
) {

    companion object {
        const val COL_ID = "id"
        const val COL_NAME = "name"
        const val COL_VALUE = "value"
        const val COL_STORAGE_NAME_VALUE = "storage_name"
    }

}
