/*
 * Holds a list of names together with a separate count; nothing ties count to the list size, and
 * setNames stores the list reference passed in.
 */
package avatar;

import java.util.List;

public class NameList {

    private int count;
    private List<String> names;

    public List<String> getNames() {
        return names;
    }

    public int getCount() {
        return count;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
