/*
 * Null check that throws NullPointerException, or returns the reference unchanged so it can be
 * used inline.
 */
package util.queue;

public final class Preconditions
{
    public static <T> T checkNotNull(T reference)
    {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

}
