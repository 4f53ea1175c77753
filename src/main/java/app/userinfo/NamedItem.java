package app.userinfo;

/** An item with a code and a display name that a list can show as selected. */
public interface NamedItem {
    String getCode();

    String getName();

    boolean isSelected();
}
