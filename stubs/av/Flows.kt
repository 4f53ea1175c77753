// Stand-in: the renamed kotlinx.coroutines.flow types (a0_2 = StateFlow, w_2 = SharedFlow), as aliases of the real ones.
package av

typealias a0_2<T> = kotlinx.coroutines.flow.StateFlow<T>
typealias w_2<T> = kotlinx.coroutines.flow.SharedFlow<T>
