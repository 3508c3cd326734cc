package com.vk.auth.commonerror

/**
 * What a screen offers for showing common API errors itself.
 */
interface CommonApiErrorViewDelegate
