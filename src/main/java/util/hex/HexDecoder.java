/*
 * Contract for decoding hex text into an output stream, returning the byte count.
 */
package util.hex;

import java.io.IOException;
import java.io.OutputStream;

public abstract interface HexDecoder
{
    public abstract int decode(String data, OutputStream out)
            throws IOException;
}
