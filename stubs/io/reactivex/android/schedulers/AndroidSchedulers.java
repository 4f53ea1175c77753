// Stand-in: RxAndroid's AndroidSchedulers (an AAR); mainThread() is the main-thread scheduler, built on RxJava 2.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return Schedulers.from(MAIN::post);
    }
}
