// Stand-in: the renamed kotlin.jvm.internal.Lambda (a function object of the given arity).
package ou;

public abstract class n_2 extends kotlin.jvm.internal.Lambda<Object> {
    public n_2(int arity) {
        super(arity);
    }
}
