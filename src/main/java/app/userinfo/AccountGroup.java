/*
 * Plain holder of a group name and its tags; setTags keeps the passed list itself, so later
 * changes to that list show through getTags.
 */
package app.userinfo;

import java.util.List;

public final class AccountGroup {
    private String name;
    private List<String> tags;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTags(List<String> accountTags) {
        this.tags = accountTags;
    }

    public final List<String> getTags() {
        return tags;
    }
}
