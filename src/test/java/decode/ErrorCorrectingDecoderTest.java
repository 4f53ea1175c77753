/*
 * Builds a MaxiCode mode 4 symbol by hand and checks that ErrorCorrectingDecoder still recovers
 * its text after two codewords are corrupted. Check words are added with Reed-Solomon over GF(64).
 * symbol() then turns the codeword array into modules by asking BitstreamReader where each module
 * is read from, so the placement matches the reader.
 */
package decode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;

public class ErrorCorrectingDecoderTest {
    /**
     * One encoder over MaxiCode's 64-element field, so every codeword is a 6-bit value from 0 to
     * 63.
     */
    private static final ReedSolomonEncoder RS = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);

    // Reed-Solomon over the given positions of codewords: the first dataCount hold data, the rest get check words.
    private static void encode(int[] codewords, int dataCount, int... positions) {
        // The words at the given positions are gathered into a dense block, so one encoder call
        // can cover an interleaved layout. For the primary message, 20 positions with 10 data
        // words give 10 check words.
        int[] block = new int[positions.length];
        for (int i = 0; i < dataCount; i++) {
            block[i] = codewords[positions[i]];
        }
        RS.encode(block, positions.length - dataCount);
        for (int i = dataCount; i < positions.length; i++) {
            codewords[positions[i]] = block[i];
        }
    }

    // A 30x33 MaxiCode symbol holding the codewords, each module placed where the reader takes it from.
    private static BitMatrix symbol(int[] codewords) {
        BitMatrix symbol = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                // A matrix with only this module set shows which codeword bits the module feeds.
                // The module is lit when any of those bits is set in the wanted codewords.
                BitMatrix one = new BitMatrix(30, 33);
                one.set(x, y);
                byte[] read = new BitstreamReader(one).readCodewords();
                for (int i = 0; i < read.length; i++) {
                    if ((read[i] & codewords[i]) != 0) {
                        symbol.set(x, y);
                    }
                }
            }
        }
        return symbol;
    }

    @Test
    public void correctsAndDecodesAMode4Symbol() throws Exception {
        int[] cw = new int[144];
        cw[0] = 4;
        String text = "HELLO";
        for (int i = 0; i < text.length(); i++) {
            cw[1 + i] = text.charAt(i) - 'A' + 1; // code set A
        }
        for (int i = 1 + text.length(); i < 10; i++) {
            cw[i] = 33; // pad
        }
        for (int i = 20; i < 104; i++) {
            cw[i] = 33;
        }
        int[] primary = new int[20];
        for (int i = 0; i < 20; i++) {
            primary[i] = i;
        }
        encode(cw, 10, primary);
        // Secondary words 20 to 143 form two interleaved blocks of 62, on even and odd positions,
        // each with 42 data and 20 check words. Their 84 data words are indices 20 to 103.
        for (int half = 0; half < 2; half++) {
            int[] positions = new int[62];
            for (int k = 0; k < 62; k++) {
                positions[k] = 20 + 2 * k + half;
            }
            encode(cw, 42, positions);
        }
        // One error in the primary data and one in the even secondary block, so each block has a
        // single wrong word to correct.
        cw[2] ^= 0x15;
        cw[50] ^= 0x3f;
        assertEquals(text, new ErrorCorrectingDecoder().decode(symbol(cw), null).getText());
    }
}
