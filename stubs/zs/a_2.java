// Stand-in: the renamed RxAndroid AndroidSchedulers (an AAR); a() is the main-thread scheduler, built on RxJava 2.
package zs;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private a_2() {
    }

    public static Scheduler a() {
        return Schedulers.from(MAIN::post);
    }
}
