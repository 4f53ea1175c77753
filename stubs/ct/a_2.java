// Stand-in: the renamed RxJava 2 Action, the same type as io.reactivex.functions.Action.
package ct;

public interface a_2 extends io.reactivex.functions.Action {
}
