/*
 * Mutable serializable search criteria: an optional account list and keyword, both null until set,
 * and an enabled switch that starts true.
 */
package model.session;

import java.io.Serializable;
import java.util.List;

public class SearchFilter implements Serializable
{
    private List<String> accounts = null;
    private String       keyword  = null;
    private boolean      enabled  = true;

    public String getKeyword()
    {
        return this.keyword;
    }

    public List<String> getAccounts()
    {
        return this.accounts;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setAccounts(List<String> accounts)
    {
        // The list is kept by reference, so changes the caller makes to it afterwards are seen
        // here.
        this.accounts = accounts;
    }
}
