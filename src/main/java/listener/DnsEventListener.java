/*
 * One callback, refreshCache, taking no arguments and returning nothing.
 */
package listener;

public interface DnsEventListener {
    void refreshCache();
}
