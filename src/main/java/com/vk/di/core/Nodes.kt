/*
 * Models a context's dependency graph. Nodes are stored by key in Nodes and linked both ways: each
 * consumer lists its dependencies and each ComponentNode lists its consumers.
 * DiComponentProviderImpl is the factory-side lookup that notes every component node a factory
 * obtains.
 */
package com.vk.di.core

import com.vk.di.component.DiComponent
import com.vk.di.component.factory.DiComponentProvider
import com.vk.di.context.DiContextImpl
import kotlin.reflect.KClass

interface NodeKey

/**
 * Equality is by class and componentKey; the default null key gives one node per class.
 */
data class ComponentNodeKey<C : DiComponent>(val kClass: KClass<C>, val componentKey: Any? = null) : NodeKey

/** A graph node; dependencies are the component nodes it consumes. */
abstract class Node {
    abstract val nodeKey: NodeKey
    /**
     * Node and ComponentNode keep the equality inherited from Any, so these sets compare nodes by
     * identity.
     */
    val dependencies: MutableSet<ComponentNode> = HashSet()
}

class ComponentNode(override val nodeKey: ComponentNodeKey<*>, val component: DiComponent) : Node() {
    val consumers: MutableSet<Node> = HashSet()
}

internal data class DiContextNodeKey(val context: DiContextImpl) : NodeKey

/** The context itself as a consumer of the components it obtained. */
internal class DiContextNode(override val nodeKey: DiContextNodeKey, val context: DiContextImpl) : Node()

internal class Nodes {
    /**
     * Insertion order is kept, so entries iterate in the order nodes were added.
     */
    private val nodes = LinkedHashMap<NodeKey, Node>()

    val entries: Collection<Node> get() = nodes.values

    fun getNode(key: NodeKey): Node? = nodes[key]

    fun addNode(key: NodeKey, node: Node) {
        nodes[key] = node
    }

    fun removeNode(key: NodeKey) {
        nodes.remove(key)
    }

    fun <K : NodeKey, N : Node> getOrPutNode(key: K, create: (K) -> N): N {
        // The cast is unchecked: if a node of another type already sits under key, the
        // ClassCastException appears at the caller.
        @Suppress("UNCHECKED_CAST")
        return nodes.getOrPut(key) { create(key) } as N
    }

    companion object {
        /**
         * Updates both sides together so dependencies and consumers stay mirror images; detach
         * removes both links.
         */
        fun attachConsumerToDependency(consumer: Node, dependency: ComponentNode) {
            consumer.dependencies.add(dependency)
            dependency.consumers.add(consumer)
        }

        fun detachConsumerFromDependency(consumer: Node, dependency: ComponentNode) {
            consumer.dependencies.remove(dependency)
            dependency.consumers.remove(consumer)
        }
    }
}

/** The provider a factory gets: records what the new component obtains, so it becomes its dependency. */
internal class DiComponentProviderImpl(private val context: DiContextImpl) : DiComponentProvider {

    val obtainedComponentNodes = mutableListOf<ComponentNode>()

    override fun <C : DiComponent> obtainComponent(kClass: KClass<C>): C {
        val key = ComponentNodeKey(kClass)
        // Legacy hits return at once and are not recorded in obtainedComponentNodes.
        context.legacyGetComponent(key)?.let {
            @Suppress("UNCHECKED_CAST")
            return it as C
        }
        val node = context.ownerContextOf(key).getComponentNode(key)
        obtainedComponentNodes.add(node)
        @Suppress("UNCHECKED_CAST")
        return node.component as C
    }
}
