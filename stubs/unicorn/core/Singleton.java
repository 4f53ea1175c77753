// Stand-in for the SDK core singleton that hands out the custom evaluation page's entry (evaluation type 2): it has none.
package unicorn.core;

public final class Singleton {
    private static final Singleton INSTANCE = new Singleton();

    public static Singleton getInstance() {
        return INSTANCE;
    }

    public Object getEntry() {
        return null;
    }
}
