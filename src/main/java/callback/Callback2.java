package callback;

/** A Callback2 for a request whose result nobody reads: the outcome only. */
public abstract class Callback2 implements service.Callback2<Object> {
}
