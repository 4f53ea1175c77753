package service;

/** Hears each event of what it observes. */
public interface Callback<T> {
    void onEvent(T event);
}
