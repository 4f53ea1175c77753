package app.span;

/**
 * A name and value string pair, set only in the constructor and exposed through getters.
 */
public class LabelValue {
    private String name;
    private String value;

    public LabelValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }
}
