/*
 * Lists the four stores: plain preferences, plain file, encrypted preferences and the database.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

/**
 * The store the sessions are first read from at warm-up.
 */
internal enum class SessionsWarmUpStrategy {
    NonEncryptedPrefs,
    NonEncryptedFile,
    EncryptedPrefs,
    Database,
}
