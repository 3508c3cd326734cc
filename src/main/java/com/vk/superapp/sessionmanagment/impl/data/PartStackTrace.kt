/*
 * Bounds the stack-trace text that goes into stat events, so an error event never carries more
 * than the cap below.
 */
package com.vk.superapp.sessionmanagment.impl.data

/**
 * The stack trace as text, cut to its first 2000 characters for a stat event.
 */
internal fun Throwable.partStackTrace(): String = stackTraceToString().take(MAX_STACK_TRACE_LENGTH)

private const val MAX_STACK_TRACE_LENGTH = 2000
