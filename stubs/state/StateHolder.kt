// Stand-in: the renamed kotlinx.coroutines.flow.StateFlow, as an alias of the real one.
package state

typealias StateHolder<T> = kotlinx.coroutines.flow.StateFlow<T>
