// Stand-in: the renamed kotlin.Unit; a is Unit.INSTANCE.
package bu;

public final class w_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private w_2() {
    }
}
