// Stand-in: com.blankj.rxbus (served only as an AAR), handing on to RxJava 2. Events go to the callbacks whose
// type argument they match, on the main thread.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * post and subscribe here take no tag and have no sticky form; the library also offers tagged and
 * sticky posting and subscribing, and a subscribe that takes a scheduler.
 */
public final class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.onNext(event);
        } else {
            main.post(() -> bus.onNext(event));
        }
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        Class<T> type = callback.eventType();
        synchronized (subscriptions) {
            CompositeDisposable group = subscriptions.get(subscriber);
            if (group == null) {
                group = new CompositeDisposable();
                subscriptions.put(subscriber, group);
            }
            group.add(bus.ofType(type).subscribe(callback::onEvent));
        }
    }

    public void unregister(Object subscriber) {
        CompositeDisposable group;
        synchronized (subscriptions) {
            group = subscriptions.remove(subscriber);
        }
        if (group != null) {
            group.dispose();
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);

        @SuppressWarnings("unchecked")
        Class<T> eventType() {
            Type type = getClass().getGenericSuperclass();
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            return (Class<T>) arg;
        }
    }
}
