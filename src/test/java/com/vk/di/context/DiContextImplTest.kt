/*
 * Exercises the DI context implementation through a root context associated with
 * ApplicationDiComponent, consumer contexts handed out by WeakRefDiContextStorage, and factories
 * registered through configure. Counting factories record how often each component is built, so
 * the tests can tell a shared instance from a rebuilt one. Clearing consumer contexts is expected
 * to drop the components built for them, together with what those components obtained, while
 * permanent components stay with the root. Each test starts from a fresh root and storage, created
 * in setUp after initDiImpl.
 */
package com.vk.di.context

import com.vk.di.api.ComponentConsumer
import com.vk.di.component.ApplicationDiComponent
import com.vk.di.component.ApplicationPermanentDiComponent
import com.vk.di.component.DiComponent
import com.vk.di.component.factory.DiComponentFactory
import com.vk.di.component.factory.DiComponentProvider
import com.vk.di.context.configuraton.configure
import com.vk.di.core.ComponentNode
import com.vk.di.initDiImpl
import com.vk.di.obtainComponent
import com.vk.di.obtainComponentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiContextImplTest {

    /**
     * The marker interface sets the lifetime. ApplicationDiComponent types are released with their
     * consumers, ApplicationPermanentDiComponent types stay, and a bare DiComponent cannot be
     * obtained from these contexts.
     */
    interface Plain : ApplicationDiComponent
    interface Permanent : ApplicationPermanentDiComponent
    interface Dependency : ApplicationDiComponent
    interface Outer : ApplicationDiComponent { val dependency: Dependency }
    interface Unregistered : ApplicationDiComponent
    interface NotApplication : DiComponent

    /**
     * Wraps a builder lambda and counts createComponent calls. The provider is passed on, so a
     * built component can obtain its own dependencies.
     */
    private class Counting<C : DiComponent>(private val make: (DiComponentProvider) -> C) : DiComponentFactory<C> {
        var runs = 0
        override fun createComponent(provider: DiComponentProvider): C {
            runs++
            return make(provider)
        }
    }

    private class Consumer : ComponentConsumer

    private lateinit var contextFactory: DiContextImplFactory
    private lateinit var root: DiContextImpl
    private lateinit var storage: WeakRefDiContextStorage

    @Before
    fun setUp() {
        initDiImpl()
        // The same factory builds the root and, through the storage, the consumer contexts.
        contextFactory = DiContextImplFactory(obtainComponentHolder)
        root = contextFactory.create(
            parentDiContexts = emptyList(),
            associatedComponents = listOf(ApplicationDiComponent::class),
        )
        // The storage is built on the root and hands each consumer its own context.
        storage = WeakRefDiContextStorage(root, contextFactory)
    }

    @Test
    fun lookup() {
        val plain = Counting { object : Plain {} }
        val permanent = Counting { object : Permanent {} }
        configure(root) {
            registerComponentFactory(Plain::class, plain)
            registerComponentFactory(Permanent::class, permanent)
        }
        val first = Consumer()
        val second = Consumer()
        val firstContext = storage.getContextFor(first)
        val secondContext = storage.getContextFor(second)

        // one factory run serves both consumers; the consumer's context is stable
        assertSame(obtainComponent<Plain>(firstContext), secondContext.obtainComponent(Plain::class.java))
        assertEquals(1, plain.runs)
        assertSame(firstContext, storage.getContextFor(first))
        val global = Consumer()
        // getWeakRefDiContext returns the same context for the same consumer and a different one
        // for another consumer.
        assertSame(global.getWeakRefDiContext(), global.getWeakRefDiContext())
        assertNotSame(global.getWeakRefDiContext(), Consumer().getWeakRefDiContext())

        // unregistered, or not owned by any context up to the root
        assertThrows { firstContext.obtainComponent<Unregistered>() }
        assertThrows { firstContext.obtainComponent<NotApplication>() }

        // clearing the consumers drops the plain component; the permanent one stays with the root
        val permanentInstance = firstContext.obtainComponent<Permanent>()
        val plainInstance = firstContext.obtainComponent<Plain>()
        (firstContext as DiContextImpl).onCleared()
        (secondContext as DiContextImpl).onCleared()
        // After both consumer contexts are cleared, a new consumer gets a rebuilt Plain, making
        // two runs, but the same Permanent, still built once.
        val third = storage.getContextFor(Consumer())
        assertNotSame(plainInstance, third.obtainComponent<Plain>())
        assertEquals(2, plain.runs)
        assertSame(permanentInstance, third.obtainComponent<Permanent>())
        assertEquals(1, permanent.runs)
    }

    @Test
    fun lambdaFactoryIsBuiltOnFirstObtain() {
        var built = false
        configure(root) {
            // This overload takes a lambda that returns a factory. The lambda runs only when Plain
            // is first obtained, not at registration.
            registerComponentFactory(Plain::class) {
                built = true
                Counting { object : Plain {} }
            }
        }
        assertFalse(built)
        storage.getContextFor(Consumer()).obtainComponent<Plain>()
        assertTrue(built)
    }

    @Test
    fun dependencyIsReleasedWithItsConsumer() {
        val dependency = Counting { object : Dependency {} }
        configure(root) {
            registerComponentFactory(Dependency::class, dependency)
            // Outer's factory obtains Dependency through the provider, so both appear as component
            // nodes under the root.
            registerComponentFactory(Outer::class, Counting { provider ->
                object : Outer {
                    override val dependency = provider.obtainComponent(Dependency::class)
                }
            })
        }
        val context = storage.getContextFor(Consumer()) as DiContextImpl
        val outer = context.obtainComponent<Outer>()
        assertEquals(setOf(Outer::class, Dependency::class), componentClasses())

        // Clearing the only consumer removes both nodes, and the next request for Dependency runs
        // its factory a second time.
        context.onCleared()
        assertEquals(emptySet<Any>(), componentClasses())
        assertNotSame(outer.dependency, storage.getContextFor(Consumer()).obtainComponent<Dependency>())
        assertEquals(2, dependency.runs)
    }

    /**
     * Collects the classes of the component nodes currently held by the root and ignores nodes of
     * other kinds.
     */
    private fun componentClasses() = root.nodes.filterIsInstance<ComponentNode>().map { it.nodeKey.kClass }.toSet()

    /**
     * Passes only when the block throws IllegalStateException. Other exceptions propagate, and a
     * normal return fails with an AssertionError.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (e: IllegalStateException) {
            return
        }
        throw AssertionError("IllegalStateException expected")
    }
}
