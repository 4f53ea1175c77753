package app.crypto.kdf;

/**
 * The pseudo random function of PBKDF2: keyed once with the password, then applied to each round's input.
 */
public interface Prf
{
    int getMacLength();

    void initKey(byte[] key);

    byte[] compute(byte[] seed);
}
