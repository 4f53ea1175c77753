/*
 * Tests Hex.decode on digits of either case with whitespace around and between them, and on
 * malformed input, which must throw HexDecodeException.
 */
package util.hex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class HexTest {
    @Test
    public void decodesDigitsOfEitherCaseAcrossWhitespace() {
        // The pairs 0a, Ff and 10 give the three bytes; the leading space, inner space and
        // trailing newline are skipped.
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff, 0x10}, Hex.decode(" 0aFf 10\n"));
    }

    @Test
    public void rejectsOddCountAndNonHexCharacters() {
        // Three digits leave one without a partner.
        assertThrows(HexDecodeException.class, () -> Hex.decode("abc"));
        assertThrows(HexDecodeException.class, () -> Hex.decode("zz"));
    }
}
