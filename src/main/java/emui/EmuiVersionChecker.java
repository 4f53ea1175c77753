package emui;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * Whether the system is an EMUI one, which Huawei push needs.
 */
public final class EmuiVersionChecker {

    /** True when the system reports an EMUI version ("EmotionUI_..."). */
    public boolean isSupportPush() {
        return !TextUtils.isEmpty(SystemProperties.get("ro.build.version.emui"));
    }
}
