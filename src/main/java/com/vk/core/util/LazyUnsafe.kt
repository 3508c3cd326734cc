package com.vk.core.util

/**
 * A lazy value for one thread (no locking).
 */
fun <T> lazyUnsafe(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
