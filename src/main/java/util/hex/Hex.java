/*
 * Static entry point that decodes a hex string into a byte array with one shared
 * DefaultHexDecoder, wrapping any failure in the unchecked HexDecodeException.
 */
package util.hex;

import java.io.ByteArrayOutputStream;

public final class Hex
{
    private static final HexDecoder decoder = new DefaultHexDecoder();

    public static byte[] decode(String data)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            decoder.decode(data, out);
        }
        catch (Exception e)
        {
            throw new HexDecodeException("exception decoding Hex string: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }
}
