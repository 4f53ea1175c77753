/*
 * Checks that text sealed with CryptoUtil under this device's Android id opens back to the same
 * text, and that empty text is not sealed at all.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Test
    public void textSealedWithTheDeviceKeyOpensAgainAndEmptyTextIsNotSealed() {
        Context context = RuntimeEnvironment.getApplication();
        // Fixes the Android id so that sealing and opening use the same device value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        byte[] sealed = CryptoUtil.encryptAesCbc(context, "token-4711", "0123456789abcdef");

        assertEquals("token-4711", CryptoUtil.decryptAesCbcToString(context, sealed, "0123456789abcdef"));
        // Empty input returns null instead of sealed bytes.
        assertNull(CryptoUtil.encryptAesCbc(context, "", "0123456789abcdef"));         // nothing typed
    }
}
