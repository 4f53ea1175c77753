/*
 * Hex decoder that turns pairs of hex digits into bytes written to an OutputStream and returns how
 * many bytes it wrote. A 128-entry table built once in the constructor gives each character's
 * digit value. Whitespace (space, tab, CR, LF) is ignored at the end and between digits, and a
 * pair in which either lookup is negative raises an IOException.
 */
package util.hex;

import java.io.IOException;
import java.io.OutputStream;

public final class DefaultHexDecoder
        implements HexDecoder
{
    protected final byte[] digits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

    protected final byte[] lookup = new byte[128];

    public DefaultHexDecoder() {
        buildLookup();
    }

    // maps each hex digit to its value; every other character maps to -1,
    // upper-case letters share the values of their lower-case forms
    private void buildLookup() {
        for (int j=0; j<this.lookup.length; ++j) {
            this.lookup[j] = -1;
        }

        for (int i = 0; i < this.digits.length; ++i) {
            this.lookup[this.digits[i]] = (byte) i;
        }
        this.lookup[65] = this.lookup[97];
        this.lookup[66] = this.lookup[98];
        this.lookup[67] = this.lookup[99];
        this.lookup[68] = this.lookup[100];
        this.lookup[69] = this.lookup[101];
        this.lookup[70] = this.lookup[102];
    }

    private static boolean isWhitespace(char c){
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    @Override
    public final int decode(String data, OutputStream out)
            throws IOException {

        int count = 0;
        int end = data.length();
        // Trailing whitespace is cut first, so the loop does not start a pair from whitespace that
        // has no digit after it.
        while ((end > 0) && (isWhitespace(data.charAt(end-1)))){
            end--;
        }
        for (int j=0 ; j < end;) {
            while ((j < end) && (isWhitespace(data.charAt(j)))) {
                j++;
            }
            int high = this.lookup[data.charAt(j++)];
            while ((j < end) && (isWhitespace(data.charAt(j)))) {
                j++;
            }
            int low = this.lookup[data.charAt(j++)];

            if ((high | low << 4) < 0){
                throw new IOException("invalid characters encountered in Hex string");
            }

            // The first digit is the high nibble: digit values 10 and 15 give 10 << 4 | 15 = 175.
            out.write(low | high << 4);
            count++;
        }


        return count;
    }
}
