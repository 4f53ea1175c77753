// Stand-in: the renamed kotlin.enums.EnumEntriesKt; create is enumEntries, handed on to the Kotlin standard library.
package enums;

public final class EnumEntryFactory {
    private EnumEntryFactory() {
    }

    public static <E extends Enum<E>> EnumEntryList<E> create(E[] values) {
        return new EnumEntryList<>(kotlin.enums.EnumEntriesKt.enumEntries(values));
    }
}
