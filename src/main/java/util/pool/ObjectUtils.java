package util.pool;

/**
 * 一些常用的对象的操作
 *
 */
public final class ObjectUtils {

    /**
     * 获得不可为 {@code null} 的对象
     *
     * @param obj 要判断的对象
     * @return {@code obj}
     * @param <T> 对象类型
     * @throws NullPointerException 如果 {@code obj} 为 {@code null}
     */
    public static <T> T requireNonNull(T obj) {
        return java.util.Objects.requireNonNull(obj);
    }

    /**
     * 比较两个对象是否相等
     *
     * @param a 要比较的第一个对象
     * @param b 要比较的第二个对象
     * @return 如果两个对象相同则返回 {@code true}，否则返回 {@code false}
     */
    public static boolean equalsSafe(Object a, Object b) {
        // True when both are null. Otherwise the result is a.equals(b), so a's equals decides.
        return a == b || a != null && a.equals(b);
    }

    /**
     * 判断前两个对象都不为 {@code null}
     *
     * @param objects 要判断的对象，只检查前两个
     * @return 如果前两个对象都不为 {@code null} 则返回 {@code true}，否则返回 {@code false}
     */
    public static boolean isPairNonNull(Object... objects) {
        // Fewer than two arguments throw ArrayIndexOutOfBoundsException. Arguments after the
        // second are ignored.
        for (int i = 0; i < 2; i++) {
            if (objects[i] == null) {
                return false;
            }
        }
        return true;
    }

}
