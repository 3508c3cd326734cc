package com.vk.registration.funnels

import com.vk.stat.Stat
import com.vk.stat.sak.scheme.SchemeStatSak.EventScreen
import com.vk.stat.sak.scheme.SchemeStatSak.RegistrationFieldItem
import com.vk.stat.sak.scheme.SchemeStatSak.TypeRegistrationItem

/**
 * The funnel's state: the current and previous screen with their fields, and fields preset per screen.
 * Only the proceed, substitute and return calls move between screens; every call sends at most one item.
 */
internal object RegistrationFunnelsTracker {

    @get:Synchronized
    var currentScreen: EventScreen? = null
        private set

    @get:Synchronized
    var previousScreen: EventScreen? = null
        private set

    private val presetFields = mutableMapOf<EventScreen, List<RegistrationFieldItem>>()

    @get:Synchronized
    var currentScreenFields: List<RegistrationFieldItem> = emptyList()
        private set

    @get:Synchronized
    var previousScreenFields: List<RegistrationFieldItem> = emptyList()
        private set

    @Synchronized
    fun event(
        eventType: TypeRegistrationItem.EventType,
        fields: ArrayList<RegistrationFieldItem>? = null,
        userId: Long? = null,
        screen: EventScreen? = null,
    ) {
        send(eventType, screen ?: currentScreen, previousScreen, fields.orEmpty(), userId)
    }

    @Synchronized
    fun onScreenProceed(
        screenFrom: EventScreen? = null,
        screenTo: EventScreen?,
        screenFields: ArrayList<RegistrationFieldItem>? = null,
        hidden: Boolean = false,
    ) {
        val from = screenFrom ?: currentScreen
        previousScreenFields = fieldsOf(from)
        previousScreen = from
        moveTo(screenTo, screenFields)
        if (!hidden) {
            send(TypeRegistrationItem.EventType.SCREEN_PROCEED, screenTo, from, currentScreenFields)
        }
    }

    /** A proceed that replaces the current screen: the previous one stays. */
    @Synchronized
    fun onScreenProceedWithSubstitute(
        screenFrom: EventScreen?,
        screenTo: EventScreen,
        fields: ArrayList<RegistrationFieldItem>?,
    ) {
        moveTo(screenTo, fields)
        send(TypeRegistrationItem.EventType.SCREEN_PROCEED, screenTo, screenFrom ?: previousScreen, currentScreenFields)
    }

    /** Back from `from` to `to`, or to the previous screen when `to` is null. */
    @Synchronized
    fun onScreenReturn(
        from: EventScreen,
        to: EventScreen?,
        registrationFields: ArrayList<RegistrationFieldItem>? = null,
    ) {
        val target = to ?: previousScreen
        val targetFields = if (target == previousScreen) previousScreenFields else fieldsOf(target)
        val fromFields = fieldsOf(from)
        currentScreen = target
        currentScreenFields = targetFields
        previousScreen = from
        previousScreenFields = fromFields
        send(TypeRegistrationItem.EventType.SCREEN_RETURN, target, from, registrationFields.orEmpty())
    }

    @Synchronized
    fun onScreenSkip(screenFrom: EventScreen?, screenTo: EventScreen) {
        send(TypeRegistrationItem.EventType.SCREEN_SKIP, screenTo, screenFrom ?: currentScreen, emptyList())
    }

    @Synchronized
    fun onScreenFail(
        screenTo: EventScreen?,
        screenFields: ArrayList<RegistrationFieldItem>?,
        event: TypeRegistrationItem.EventType,
    ) {
        send(event, screenTo ?: currentScreen, currentScreen, screenFields.orEmpty())
    }

    /** Presets the fields of a screen; they are the current fields at once when it is the current screen. */
    @Synchronized
    fun setScreenFields(screen: EventScreen, fields: ArrayList<RegistrationFieldItem>) {
        presetFields[screen] = fields
        if (screen == currentScreen) {
            currentScreenFields = fields
        }
    }

    @Synchronized
    fun isCurrentScreenValid(): Boolean = currentScreen != null

    @Synchronized
    fun reset() {
        currentScreen = null
        previousScreen = null
        currentScreenFields = emptyList()
        previousScreenFields = emptyList()
        presetFields.clear()
    }

    /** The current fields for the current screen, else the screen's preset. */
    private fun fieldsOf(screen: EventScreen?): List<RegistrationFieldItem> = when {
        screen == null -> emptyList()
        screen == currentScreen -> currentScreenFields
        else -> presetFields[screen].orEmpty()
    }

    private fun moveTo(screen: EventScreen?, fields: List<RegistrationFieldItem>?) {
        currentScreen = screen
        currentScreenFields = fields ?: screen?.let { presetFields[it] }.orEmpty()
    }

    private fun send(
        eventType: TypeRegistrationItem.EventType,
        screen: EventScreen?,
        prevScreen: EventScreen?,
        fields: List<RegistrationFieldItem>,
        userId: Long? = null,
    ) {
        Stat.send(TypeRegistrationItem(eventType, screen, prevScreen, fields, userId).toJson())
    }
}

/** Nothing records elements here. */
internal object RegistrationElementsTracker {
    fun reset() = Unit
}
