package app.crypto.kdf;

/**
 * The Mac algorithm (for example HmacSHA256), salt and iteration count of a PBKDF2 derivation.
 */
public class Pbkdf2Params
{
    private final String algorithm;
    private final byte[] salt;
    private final int iterationCount;

    public Pbkdf2Params(String algorithm, byte[] salt, int iterationCount)
    {
        this.algorithm = algorithm;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public byte[] getSalt()
    {
        return salt;
    }

    public int getIterationCount()
    {
        return iterationCount;
    }
}
