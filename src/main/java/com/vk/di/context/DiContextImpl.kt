/*
 * Tracks, for each context, a graph of component nodes and the consumers that use them.
 * obtainComponent first asks the legacy holder. If that returns nothing, it finds the owning
 * context and, under a lock shared by all contexts, gets or creates the node there. It then
 * records this context's node as a consumer of it. Any components obtained while a component is
 * being built become that node's dependencies. onCleared detaches this context's node and
 * recursively removes nodes that are left with no consumers, so shared components live as long as
 * some context still uses them.
 */
package com.vk.di.context

import com.vk.di.ObtainComponent
import com.vk.di.component.DiComponent
import com.vk.di.component.PermanentDiComponent
import com.vk.di.component.factory.DiComponentFactoryWrapper
import com.vk.di.core.ComponentNode
import com.vk.di.core.ComponentNodeKey
import com.vk.di.core.DiComponentProviderImpl
import com.vk.di.core.DiContextNode
import com.vk.di.core.DiContextNodeKey
import com.vk.di.core.Node
import com.vk.di.core.Nodes
import kotlin.reflect.KClass

class DiContextImpl internal constructor(
    val name: String? = null,
    val parentDiContexts: List<DiContextImpl>,
    val associatedComponents: List<KClass<out DiComponent>>,
    private val obtainComponentHolder: ObtainComponent,
) : DiContext {

    private val nodeStore = Nodes()
    private val factoryMap = mutableMapOf<KClass<out DiComponent>, DiComponentFactoryWrapper>()

    val factories: Map<KClass<out DiComponent>, DiComponentFactoryWrapper> get() = factoryMap
    val nodes: Collection<Node> get() = nodeStore.entries

    /**
     * Created lazily on first use, so a context that never obtains anything has no node of its
     * own.
     */
    private fun diContextNode() =
        nodeStore.getOrPutNode(DiContextNodeKey(this)) {
            DiContextNode(it, this)
        }

    fun legacyGetComponent(
        componentNodeKey: ComponentNodeKey<out DiComponent>,
    ): DiComponent? = obtainComponentHolder.obtainDiComponent(componentNodeKey.kClass, componentNodeKey.componentKey)

    /*
        Obtain and release are synchronized on a shared lock.
     */
    fun <C : DiComponent> obtainComponent(
        componentNodeKey: ComponentNodeKey<C>,
    ): C {
        // A component returned by the legacy holder is not added to the node graph, so clearing
        // this context never releases it.
        legacyGetComponent(componentNodeKey)?.let {
            @Suppress("UNCHECKED_CAST")
            return it as C
        }

        val ownerContext = ownerContextOf(componentNodeKey)

        // The lock lives in the companion object because the owner context may be a different
        // instance, and every context must agree on one lock.
        val node = synchronized(obtainReleaseLock) {
            val newNode = ownerContext.getComponentNode(componentNodeKey)
            Nodes.attachConsumerToDependency(diContextNode(), newNode)
            newNode
        }

        @Suppress("UNCHECKED_CAST")
        return node.component as C
    }

    /*
        Obtain and release are synchronized on a shared lock.
     */
    fun onCleared() {
        synchronized(obtainReleaseLock) {
            removeSelf()
        }
    }

    fun <C : DiComponent> registerComponentFactory(kClass: KClass<C>, factory: DiComponentFactoryWrapper) {
        // A second registration for the same class replaces the earlier factory.
        factoryMap[kClass] = factory
    }

    /**
     * Returns the cached node if one exists; otherwise it builds the component through its factory
     * and caches the result.
     */
    fun getComponentNode(componentNodeKey: ComponentNodeKey<out DiComponent>): ComponentNode {
        (nodeStore.getNode(componentNodeKey) as? ComponentNode)?.let {
            return it
        }
        val diComponentFactory = getComponentFactory(this, componentNodeKey.kClass)
        val provider = DiComponentProviderImpl(context = this)
        val component = diComponentFactory.createComponent(
            diComponentProvider = provider,
            componentKey = componentNodeKey.componentKey,
        )
        val componentNode = ComponentNode(componentNodeKey, component)
        nodeStore.addNode(componentNodeKey, componentNode)
        // Components the factory obtained through the provider while it was building become
        // dependencies of this node, so releasing this node can release them too.
        provider.obtainedComponentNodes.forEach {
            Nodes.attachConsumerToDependency(componentNode, it)
        }
        // A permanent component is pinned by its own context's node, so it stays alive until that
        // context is cleared, even after all other consumers let go.
        if (component is PermanentDiComponent) {
            Nodes.attachConsumerToDependency(diContextNode(), componentNode)
        }
        return componentNode
    }

    /**
     * Removes the node only when nothing consumes it, then cascades. For example, if A depends on
     * B and B's only consumer is A, detaching A leaves B with no consumers, so B is removed as
     * well.
     */
    private fun detachNode(node: ComponentNode) {
        if (node.consumers.isEmpty()) {
            // The dependencies are copied first because detaching changes the set while the loop
            // runs over it.
            HashSet(node.dependencies).forEach { dependencyNode ->
                Nodes.detachConsumerFromDependency(consumer = node, dependency = dependencyNode)
                ownerContextOf(dependencyNode.nodeKey).detachNode(dependencyNode)
            }
            nodeStore.removeNode(node.nodeKey)
        }
    }

    fun ownerContextOf(componentNodeKey: ComponentNodeKey<*>): DiContextImpl =
        getOwnerOf(this, componentNodeKey.kClass)

    private fun removeSelf() {
        val selfNode = diContextNode()
        val consumedNodes = HashSet(selfNode.dependencies)
        consumedNodes.forEach { dependencyNode ->
            Nodes.detachConsumerFromDependency(consumer = selfNode, dependency = dependencyNode)
            ownerContextOf(dependencyNode.nodeKey).detachNode(dependencyNode)
        }
        // Any component this context pinned through its own node is released by the loop above
        // before the node itself is removed.
        nodeStore.removeNode(diContextNode().nodeKey)
    }

    companion object {
        @Deprecated("")
        private val obtainReleaseLock = Any()
    }
}
