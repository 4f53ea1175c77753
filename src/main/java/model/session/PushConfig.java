/*
 * Serializable push settings: ringtone and sound names, and an enabled switch that starts true.
 */
package model.session;

import java.io.Serializable;

public class PushConfig implements Serializable
{
    public String  ringtone;
    public String  sound;
    public boolean enabled = true;
}
