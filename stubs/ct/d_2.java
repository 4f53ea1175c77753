// Stand-in: the renamed RxJava 2 Consumer, the same type as io.reactivex.functions.Consumer.
package ct;

public interface d_2<T> extends io.reactivex.functions.Consumer<T> {
}
