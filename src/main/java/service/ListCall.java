package service;

/** A Call whose result is a list or a change to many messages. */
public interface ListCall<T> extends Call<T> {
}
