package com.vk.di.api

/** Marker of an object that obtains components through its own weakly held DI context. */
interface ComponentConsumer
