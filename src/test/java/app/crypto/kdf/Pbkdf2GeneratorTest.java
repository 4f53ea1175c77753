/*
 * Checks the PBKDF2 generator against known HMAC-SHA1 vectors by comparing the derived key,
 * written as lower-case hex, with the expected string.
 */
package app.crypto.kdf;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Test vectors of PBKDF2 with HMAC-SHA1 (RFC 6070). */
public class Pbkdf2GeneratorTest {
    private static String derive(String password, String salt, int iterations, int length) {
        Pbkdf2Params params = new Pbkdf2Params("HmacSHA1", salt.getBytes(StandardCharsets.US_ASCII), iterations);
        StringBuilder hex = new StringBuilder();
        for (byte b : new Pbkdf2Generator(params).deriveKey(password.toCharArray(), length)) {
            // %02x gives two lower-case digits per byte and keeps leading zeros, so 20 bytes give
            // 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void givesTheKnownVectors() {
        // 20 bytes is one full HMAC-SHA1 block, so this vector needs no cut.
        assertEquals("ea600e44311f192490414fa62d3027f05da0c066", derive("password", "salt", 2, 20));
        // two blocks, the second cut to 5 bytes
        assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
                derive("passwordPASSWORDpassword", "saltSALTsaltSALTsaltSALTsaltSALTsalt", 4096, 25));
    }
}
