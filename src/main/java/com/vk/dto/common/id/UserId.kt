/*
 * Wraps a Long user id in a data class, so ids compare and hash by value; UserId(5) equals
 * UserId(5) and prints as 5.
 */
package com.vk.dto.common.id

/**
 * A VK user id. Its text form is the bare number.
 */
data class UserId(val value: Long) {

    override fun toString(): String = value.toString()

    companion object {
        @JvmField
        val DEFAULT = UserId(0)
    }
}

/**
 * Only positive ids name a real user; DEFAULT (0) does not.
 */
val UserId.isReal: Boolean
    get() = value > 0
