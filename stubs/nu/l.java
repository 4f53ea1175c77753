// Stand-in: the renamed kotlin.jvm.functions.Function1, untyped.
package nu;

public interface l extends kotlin.jvm.functions.Function1<Object, Object> {
}
