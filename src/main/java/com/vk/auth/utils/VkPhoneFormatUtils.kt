/*
 * A null phone gives null. Each asterisk is replaced one for one, and digits and separators are
 * left as they are.
 */
package com.vk.auth.utils

object VkPhoneFormatUtils {

    /**
     * A masked phone as the server sends it ("+7 *** ***-**-12") with the mask shown as dots.
     */
    fun replacePhoneAsterisks(phone: String?): String? = phone?.replace('*', '•')
}
