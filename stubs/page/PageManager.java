// Stand-in for the host's custom evaluation page (evaluation type 2): nothing in the tree describes that page, so open() shows nothing.
package page;

public final class PageManager {
    private static final PageManager INSTANCE = new PageManager();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void open() {
    }
}
