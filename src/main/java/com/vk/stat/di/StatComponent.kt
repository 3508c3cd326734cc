package com.vk.stat.di

import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider

/** Stats as a DI component; the stats themselves go through Stat. */
interface StatComponent : ApplicationDiComponent {

    class StubFactory : DiComponentFactory<StatComponent> {
        override fun createComponent(provider: DiComponentProvider): StatComponent = STUB
    }

    private companion object {
        val STUB = object : StatComponent {}
    }
}
