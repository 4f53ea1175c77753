// Stand-in: the renamed RxJava 2 Disposable, the same type as io.reactivex.disposables.Disposable.
package at;

public interface b_2 extends io.reactivex.disposables.Disposable {
}
