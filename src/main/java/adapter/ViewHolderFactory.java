package adapter;

/** The owner of a list whose rows are all one holder class, every row selectable. */
public class ViewHolderFactory implements MessageItemListener {
    private final Class<?> holderClass;

    public ViewHolderFactory(Class<?> holderClass) {
        this.holderClass = holderClass;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<?> getHolderClass(int position) {
        return holderClass;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
