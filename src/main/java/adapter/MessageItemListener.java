package adapter;

/**
 * What a MessageListAdapter asks its owner: how many kinds of rows there are, which holder class
 * shows the row at a position, and whether that row can be selected.
 */
public interface MessageItemListener {
    int getViewTypeCount();

    Class<?> getHolderClass(int position);

    boolean isEnabled(int position);
}
