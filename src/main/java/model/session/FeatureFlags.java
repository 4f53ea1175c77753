/*
 * Serializable set of three public switches; a new instance starts enabled and persistent but not
 * verbose.
 */
package model.session;

import java.io.Serializable;

public class FeatureFlags implements Serializable
{
    public boolean enabled;
    public boolean persistent;
    public boolean verbose;

    public FeatureFlags()
    {
        this.enabled = true;
        this.verbose = false;
        this.persistent = true;
    }
}
