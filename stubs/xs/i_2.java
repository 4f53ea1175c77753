// Stand-in: the renamed RxJava 2 Observable that PayCallBackActivity calls; each member hands on to io.reactivex.Observable.
package xs;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

public final class i_2<T> {
    private final Observable<T> source;

    private i_2(Observable<T> source) {
        this.source = source;
    }

    /** intervalRange */
    public static i_2<Long> i(long start, long count, long initialDelay, long period, TimeUnit unit) {
        return new i_2<>(Observable.intervalRange(start, count, initialDelay, period, unit));
    }

    /** observeOn */
    public i_2<T> k(Scheduler scheduler) {
        return new i_2<>(source.observeOn(scheduler));
    }

    /** doOnNext */
    public i_2<T> g(ct.d_2<? super T> onNext) {
        return new i_2<>(source.doOnNext(onNext));
    }

    /** doOnComplete */
    public i_2<T> e(ct.a_2 onComplete) {
        return new i_2<>(source.doOnComplete(onComplete));
    }

    /** subscribe */
    public at.b_2 m() {
        io.reactivex.disposables.Disposable d = source.subscribe();
        return new at.b_2() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }
}
