/*
 * Supplies a name and code through the NamedItem contract and always reports itself as not
 * selected.
 */
package app.news;

import app.userinfo.NamedItem;

public class CategoryTag implements NamedItem {
    private String name;
    private String code;
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return false;
    }
}
