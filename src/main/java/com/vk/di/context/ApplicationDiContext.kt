package com.vk.di.context

import android.app.Application
import com.vk.di.internal.applicationDiContextImpl

/** The application (root) context, as an extension (own file: same JVM signature as getDiContext(application)). */
fun Application.getDiContext(): DiContext = applicationDiContextImpl()
