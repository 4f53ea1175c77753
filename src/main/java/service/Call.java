package service;

/** A request of an SDK service; its callback hears the outcome, abort drops it. */
public interface Call<T> {
    void setCallback(Callback2<T> callback);

    void abort();
}
