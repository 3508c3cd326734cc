/*
 * Models the entries of a verification-method selection list as a sealed hierarchy, so a `when`
 * over an item can cover every case without an else branch. Every entry has a title, a priority
 * and a TalkBack description. Verification entries also carry info text, an icon resource id and a
 * timeout in seconds, while `RestoreType` carries only the base three. Each concrete verification
 * type is a data class that re-declares the base properties as overrides and also passes them up,
 * so a read through the base type or the subtype gives the same value. The one-argument `copy`
 * lets code holding only a `VerificationType` change the timeout without knowing which subtype it
 * has.
 */
package com.vk.auth.verification.method_selection.api

/**
 * Properties are `open` so that each data class below can declare them in its own primary
 * constructor, which is where data classes take the fields used for equals, hashCode and the
 * generated copy.
 */
sealed class MethodSelectorItem(
    open val title: String,
    open val priority: Int,
    open val descriptionForTalkback: String
) {

    /**
     * Subtypes differ only in their class, not in their fields, so callers tell methods apart by
     * type checks. The first three parameters are forwarded as plain constructor arguments, not
     * new properties.
     */
    sealed class VerificationType(
        title: String,
        priority: Int,
        descriptionForTalkback: String,
        open val info: String,
        open val iconResId: Int,
        open val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
    ) : MethodSelectorItem(title, priority, descriptionForTalkback) {

        companion object {
            /**
             * Zero is the default timeout in every subtype constructor, so an item built without a
             * timeout equals one built with an explicit 0.
             */
            const val NO_TIMEOUT_SECONDS = 0
        }

        /**
         * Equality covers all six values, so two items that differ only in timeoutSeconds are not
         * equal.
         */
        data class AppGeneratorType(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            /**
             * Returns a new instance and leaves this one unchanged; for example an item with
             * timeoutSeconds 0 gives back a copy with 60 when called with 60, and the other five
             * values stay the same.
             */
            override fun copy(timeoutSeconds: Int): VerificationType {
                // Naming every argument means only the generated six-parameter copy matches this
                // call. A call naming just timeoutSeconds would also match this one-parameter
                // override, which Kotlin prefers because it needs no defaults, and so it would
                // call itself forever.
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        data class Sms(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            override fun copy(timeoutSeconds: Int): VerificationType {
                // Same forwarding as in AppGeneratorType. The generated copy returns Sms, which is
                // widened to VerificationType here.
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        data class PushType(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            /**
             * Keeps the PushType subtype, so type checks on the result still pick the push branch.
             */
            override fun copy(timeoutSeconds: Int): VerificationType {
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        data class EmailType(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            /**
             * Every argument is named here for the same reason as in AppGeneratorType's copy.
             */
            override fun copy(timeoutSeconds: Int): VerificationType {
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        data class CallReset(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            /**
             * The result is still a CallReset with the same title, priority, description, info and
             * icon.
             */
            override fun copy(timeoutSeconds: Int): VerificationType {
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        data class ReserveType(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            /**
             * Only timeoutSeconds changes. All other fields come from this ReserveType instance.
             */
            override fun copy(timeoutSeconds: Int): VerificationType {
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        data class PasswordType(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            /**
             * Same pattern: the new PasswordType differs from this one only in its timeout.
             */
            override fun copy(timeoutSeconds: Int): VerificationType {
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        data class PasskeyType(
            override val title: String,
            override val priority: Int,
            override val descriptionForTalkback: String,
            override val info: String,
            override val iconResId: Int,
            override val timeoutSeconds: Int = NO_TIMEOUT_SECONDS
        ) : VerificationType(title, priority, descriptionForTalkback, info, iconResId, timeoutSeconds) {

            /**
             * Works like the copies above and returns a new PasskeyType instance.
             */
            override fun copy(timeoutSeconds: Int): VerificationType {
                return copy(
                    title = title,
                    priority = priority,
                    descriptionForTalkback = descriptionForTalkback,
                    info = info,
                    iconResId = iconResId,
                    timeoutSeconds = timeoutSeconds
                )
            }
        }

        // Returns the same item with only the timeout replaced.
        abstract fun copy(timeoutSeconds: Int): VerificationType
    }

    /**
     * This is not a VerificationType, so it has no info, icon or timeout and no one-argument copy.
     * Code that changes timeouts has to handle or skip this branch separately.
     */
    data class RestoreType(
        override val title: String,
        override val priority: Int,
        override val descriptionForTalkback: String
    ) : MethodSelectorItem(title, priority, descriptionForTalkback) {

        companion object {

            /**
             * The constructor does not default priority to this value, so callers must pass it
             * explicitly.
             */
            const val DEFAULT_RESTORE_PRIORITY = 0
        }
    }
}
