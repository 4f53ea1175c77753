// Stand-in: the renamed kotlin.jvm.internal.Ref.ObjectRef; a is its element.
package ou;

public final class x_2 {
    public Object a;
}
