// Stand-in: the renamed kotlin.jvm.internal.Ref.LongRef (a mutable number shared with a callback); a is its element.
package ou;

public final class v_2 {
    public long a;
}
