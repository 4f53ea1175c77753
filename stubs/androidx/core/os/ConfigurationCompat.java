// Stand-in: androidx.core ConfigurationCompat (served only as an AAR); the platform's LocaleList carries get(0).
package androidx.core.os;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationCompat {
    private ConfigurationCompat() {
    }

    public static LocaleList getLocales(Configuration configuration) {
        return configuration.getLocales();
    }
}
