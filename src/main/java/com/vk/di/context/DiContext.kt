package com.vk.di.context

import android.app.Application
import com.vk.di.api.ComponentConsumer
import com.vk.di.internal.applicationDiContextImpl
import com.vk.di.internal.componentConsumerWeakRefDiContextImpl

/** A place components are obtained from; DiContextImpl is the one implementation. */
interface DiContext

/** The application (root) context. */
fun getDiContext(application: Application): DiContext = applicationDiContextImpl()

/** The consumer's own context, a child of the root, dropped once the consumer is collected. */
fun ComponentConsumer.getWeakRefDiContext(): DiContext = componentConsumerWeakRefDiContextImpl()
