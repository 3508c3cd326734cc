/*
 * Declares marker interfaces; a context owns a component whose class is a subtype of one of that
 * context's associated classes.
 */
package com.vk.di.component

/** Marker of everything a DI context hands out. */
interface DiComponent

/** A component kept by its owner context until that context is cleared. */
interface PermanentDiComponent : DiComponent

/** A component owned by the application (root) context. */
interface ApplicationDiComponent : DiComponent

interface ApplicationPermanentDiComponent : ApplicationDiComponent, PermanentDiComponent
