/*
 * Checks that the charset detector names the encoding of UTF-8 and Shift_JIS bytes, and that a
 * CHARACTER_SET decode hint is returned over what the bytes suggest.
 */
package app.charset;

import static org.junit.Assert.assertEquals;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class CharsetDetectorTest {
    @Test
    public void namesUtf8AndShiftJisBytes() {
        assertEquals("UTF8", CharsetDetector.detectEncoding("Grüße, 日本".getBytes(StandardCharsets.UTF_8), null));
        assertEquals("SJIS", CharsetDetector.detectEncoding("こんにちは".getBytes(Charset.forName("Shift_JIS")), null));
    }

    @Test
    public void aCharacterSetHintWins() {
        // The bytes are plain ASCII, so GB2312 coming back shows that the hint was used rather
        // than the bytes.
        assertEquals("GB2312", CharsetDetector.detectEncoding("abc".getBytes(StandardCharsets.US_ASCII),
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "GB2312")));
    }
}
