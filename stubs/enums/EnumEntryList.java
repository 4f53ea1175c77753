// Stand-in: the renamed kotlin.enums.EnumEntries, a read-only list over the real one.
package enums;

import java.util.AbstractList;
import java.util.List;

public final class EnumEntryList<E> extends AbstractList<E> {
    private final List<E> entries;

    EnumEntryList(List<E> entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries.get(index);
    }

    @Override
    public int size() {
        return entries.size();
    }
}
