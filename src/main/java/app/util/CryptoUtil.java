/*
 * Encrypts and decrypts strings with AES in CBC, ECB and GCM modes and with an RSA public key,
 * logging and returning null when a cipher step fails. CBC and ECB derive their AES key from a
 * caller string plus a seed from DeviceUtils. In key mode 1 they also mix in the Android ID, which
 * is read once and then cached in DeviceUtils. GCM and RSA take a Base64 key instead and return
 * Base64 text.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import device.DeviceUtils;
import log.Logger;

public final class CryptoUtil {
    /**
     * Fixed IV shared by CBC encryption and decryption; ciphertext decrypts only with the IV it
     * was made with.
     */
    private static final byte[] IV = "0000000000000000".getBytes();

    // The key mode decides whether the device id takes part in the key
    private static byte[] buildKey(Context context, String str) {
        return DeviceUtils.getKeyMode() == 1 ? buildKeyFromDeviceId(context, str) : buildFallbackKey(str);
    }

    /**
     * Runs the CBC path and decodes the plaintext as UTF-8, returning null when decryption fails.
     */
    public static String decryptAesCbcToString(Context context, byte[] bArr, String str) {
        byte[] decryptAesCbc = decryptAesCbc(context, bArr, str);
        if (decryptAesCbc == null) {
            return null;
        }
        try {
            return new String(decryptAesCbc, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    /**
     * The ECB path removes no padding, so any filler bytes in the last block stay in the returned
     * string.
     */
    public static String decryptAesEcbToString(Context context, byte[] bArr, String str) {
        byte[] decryptAesEcb = decryptAesEcb(context, bArr, str);
        if (decryptAesEcb == null) {
            return null;
        }
        try {
            return new String(decryptAesEcb, "UTF-8");
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }

    /**
     * Uses a random 16-byte nonce and a 128-bit tag, and returns Base64 of the nonce followed by
     * ciphertext and tag: a 5-byte plaintext gives 16 + 5 + 16 = 37 bytes before encoding.
     */
    public static String encryptAesGcm(String str, String str2) {
        try {
            byte[] bArr = new byte[16];
            new SecureRandom().nextBytes(bArr);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Base64.decode(str2.getBytes(StandardCharsets.UTF_8), 2), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(1, secretKeySpec, new GCMParameterSpec(128, bArr));
            byte[] doFinal = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(ByteBuffer.allocate(bArr.length + doFinal.length).put(bArr).put(doFinal).array(), 2);
        } catch (Exception e) {
            Logger.error("EncryptUtil", "encryptAesGCM error", e);
            return null;
        }
    }

    /**
     * Empty input returns null before any cipher work; buildKey runs inside the try, so its errors
     * also yield null.
     */
    public static byte[] encryptAesCbc(Context context, String str, String str2) {
        byte[] bytes;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            SecretKeySpec secretKeySpec = new SecretKeySpec(buildKey(context, str2), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            bytes = str.getBytes("UTF-8");
            cipher.init(1, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            Logger.error("EncryptUtil", "AES cipher error, enc failed", e);
            return null;
        }
    }

    /**
     * PKCS#1 v1.5 padding limits input to the key size minus 11 bytes; longer input throws in
     * doFinal and yields null.
     */
    public static String encryptRsa(String str, String str2) {
        try {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(Base64.decode(str2, 2));
            PublicKey generatePublic = KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(1, generatePublic);
            return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), 2);
        } catch (Exception e) {
            Logger.error("EncryptUtil", "encrypt error", e);
            return null;
        }
    }

    /**
     * Gives 32 hex characters: the UUID without its hyphens.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Takes up to 12 characters of str and of the seed, each part capped at its length minus one,
     * then tops up from str at index 12 to reach 24. A 20-character str and a 10-character seed
     * give 12 + 9 = 21, so str.substring(12, 15) adds the missing 3.
     */
    private static byte[] buildFallbackKey(String str) {
        String keySeed = DeviceUtils.getKeySeed();
        String str2 = str.substring(0, Math.min(12, str.length() - 1)) + keySeed.substring(0, Math.min(12, keySeed.length() - 1));
        if (str2.length() != 24) {
            str2 = str2 + str.substring(12, 24 - str2.length() + 12);
        }
        return str2.getBytes();
    }

    @SuppressLint({"HardwareIds"})
    private static byte[] buildKeyFromDeviceId(Context context, String str) {
        String keySeed = DeviceUtils.getKeySeed();
        String androidId;
        if (TextUtils.isEmpty(DeviceUtils.getAndroidId())) {
            // The settings provider is read only while no ID is cached, and the value read is
            // stored for later keys.
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            DeviceUtils.setAndroidId(androidId);
            Logger.info("EncryptUtil", "androidId loaded");
        } else {
            androidId = DeviceUtils.getAndroidId();
        }
        // Takes up to 8 characters each from str, seed and Android ID, each capped at its length
        // minus one, then fills from str at index 8. A 16-character Android ID adds 8 and a
        // 5-character seed adds 4, giving 20, so str.substring(8, 12) adds the last 4.
        String str2 = str.substring(0, Math.min(8, str.length() - 1)) + keySeed.substring(0, Math.min(8, keySeed.length() - 1));
        String str3 = str2 + androidId.substring(0, Math.min(8, androidId.length() - 1));
        if (str3.length() != 24) {
            str3 = str3 + str.substring(8, 24 - str3.length() + 8);
        }
        return str3.getBytes();
    }

    private static byte[] decryptAesEcb(Context context, byte[] bArr, String str) {
        // The key is built before the try, so a key-building exception reaches the caller rather
        // than returning null; NoPadding needs input in whole 16-byte blocks.
        SecretKeySpec secretKeySpec = new SecretKeySpec(buildKey(context, str), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(2, secretKeySpec);
            return cipher.doFinal(bArr);
        } catch (Exception e) {
            Logger.error("EncryptUtil", "AES cipher error, dec failed", e);
            return null;
        }
    }

    private static byte[] decryptAesCbc(Context context, byte[] bArr, String str) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
            SecretKeySpec secretKeySpec = new SecretKeySpec(buildKey(context, str), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(bArr);
        } catch (Exception e) {
            Logger.error("EncryptUtil", "safeAesDecrypt is exception", e);
            return null;
        }
    }
}
