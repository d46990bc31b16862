/*
 * Data types for a graph of components: what each component provides and depends on, plus mutable
 * nodes that link components in both directions.
 */
package components

// A component provides interfaces and depends on others; type 0 marks one that must be the only
// provider of its interfaces.
data class Component(val providedInterfaces: Set<Class<*>>, val dependencies: List<Dependency>, val type: Int)

// type 2 asks for the set of all providers; injection 0 asks for the value directly.
data class Dependency(val anInterface: Class<*>, val type: Int, val injection: Int)

// An interface as required: as one value, or as the set of all its providers.
data class Dep(val anInterface: Class<*>, val isSet: Boolean)

/**
 * Nodes compare by identity rather than by component, so two nodes for equal components stay
 * distinct in these sets.
 */
class ComponentNode(val component: Component) {
    val dependencies: MutableSet<ComponentNode> = HashSet()
    val dependents: MutableSet<ComponentNode> = HashSet()
}

class DependencyCycleException(message: String) : RuntimeException(message)

class RpcClient(val rpc: Any)
