/*
 * Wraps one javax.crypto Mac as the keyed pseudorandom function that Pbkdf2Generator runs many
 * times. The constructor looks up the Mac, and initKey must run before compute, update or finish.
 * Each doFinal call resets the Mac to its keyed state, so one key serves every later call.
 */
package app.crypto.kdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Mac based PRF for use with PBKDF2
 */
public class MacPrf
    implements Prf
{
    /**
     * This string is also the SecretKeySpec algorithm name, so one value picks both the Mac and
     * the key type.
     */
    private String algorithm;
    private int macLength;
    private Mac mac;

    public MacPrf(String algorithm)
    {
        this.algorithm = algorithm;
        try
        {
            mac = Mac.getInstance(algorithm);
            macLength = mac.getMacLength();
        }
        catch (NoSuchAlgorithmException e)
        {
            // An unknown algorithm makes construction fail with an unchecked exception instead of
            // a checked one.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getMacLength()
    {
        return macLength;
    }

    @Override
    public void initKey(byte[] key)
    {
        try
        {
            mac.init(new SecretKeySpec(key, algorithm));
        }
        catch (InvalidKeyException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] compute(byte[] seed)
    {
        // doFinal resets the Mac afterwards, so each call starts fresh under the same key.
        return mac.doFinal(seed);
    }
    public byte[] finish()
    {
        return mac.doFinal();
    }

    public void update(byte[] input, int offset, int len)
    {
        try
        {
            // Mac.update throws IllegalStateException when initKey has not run yet.
            mac.update(input, offset, len);
        }
        catch (IllegalStateException e)
        {
            throw new RuntimeException(e);
        }
    }
}
