// Stand-in: the renamed kotlin.Result; b(x) is Result's constructor (the boxed value is the value itself).
package bu;

public final class n_2 {
    public static final a_2 b = new a_2();

    private n_2() {
    }

    public static Object b(Object value) {
        return value;
    }

    public static final class a_2 {
        private a_2() {
        }
    }
}
