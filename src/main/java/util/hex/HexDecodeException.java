/*
 * Unchecked decoding error that keeps the underlying exception and returns it from getCause.
 */
package util.hex;

public final class HexDecodeException
        extends IllegalStateException
{
    private Throwable cause;

    @Override
    public final Throwable getCause()
    {
        return this.cause;
    }

    HexDecodeException(String message, Throwable cause)
    {
        super(message);
        this.cause = cause;
    }
}
