/*
 * Derives key bytes from a password with PBKDF2. deriveKey turns the password into bytes and keys
 * the PRF with them through initPrf. deriveBytes then fills the output one MAC-sized block at a
 * time with computeBlock. The PRF field is created on first use and keyed again on every deriveKey
 * call.
 */
package app.crypto.kdf;

import codec.CharEncoding;

/**
 * A password based key derivation generator using PBKDF2.
 */
public class Pbkdf2Generator
{
    private Prf prf;
    private Pbkdf2Params params;

    public Pbkdf2Generator(Pbkdf2Params params)
    {
        this(params, null);
    }

    /**
     * A null prf is replaced by a MacPrf for the params' algorithm on first use.
     */
    public Pbkdf2Generator(
            Pbkdf2Params params,
            Prf prf)
    {
        this.params = params;
        this.prf = prf;
    }

    private byte[] deriveBytes(
        Prf  prf,
        byte[]    salt,
        int iterationCount,
        int       L)
    {
        // A null salt is treated as empty, so the first PRF input is only the 4-byte block index.
        if (salt == null)
            salt = new byte[0];

        int macLength = prf.getMacLength();
        // The block count is L divided by the MAC length, rounded up.
        int iBlocks = blockCount(L, macLength);
        // This is how many bytes of the last block are used: L 40 with a 32-byte MAC gives 2
        // blocks and 8 bytes.
        int iBytes = L - (iBlocks - 1) * macLength;
        byte[] derivedKey = new byte[iBlocks * macLength];
        int k = 0;
        for (int block = 1; block <= iBlocks; block++)
        {
            computeBlock(derivedKey, k, prf, salt, iterationCount, block);
            k += macLength;
        }

        // When the last block is only partly used, the buffer is cut to exactly L bytes: with L
        // 40, the 64 computed bytes become 40. With L 64 the buffer is returned as is.
        if (iBytes < macLength)
        {
            byte[] tmp = new byte[L];
            System.arraycopy(derivedKey, 0, tmp, 0, L);
            return tmp;
        }
        else
        {
            return derivedKey;
        }
    }

    private int blockCount(int dkSize, int prfDigestSize)
    {
        // Any remainder adds one block: 40 and 32 give 1 + 1 = 2.
        int i = dkSize % prfDigestSize > 0 ? 1 : 0;

        return dkSize / prfDigestSize + i;
    }

    private void computeBlock(byte[] dst, int dstOffset, Prf  prf, byte[] salt, int c, int i)
    {
        int prfDigestSize = prf.getMacLength();
        byte[] ibuf = new byte[prfDigestSize];

        // copy the salt
        byte[] state = new byte[salt.length + 4];
        System.arraycopy(salt, 0, state, 0, salt.length);
        // Appends the 1-based block index as 4 big-endian bytes, so block 1 is 00 00 00 01.
        writeInt(state, salt.length, i);
        // Each round feeds the previous MAC output back in and XORs it into ibuf, which starts as
        // zeros. ibuf ends as the XOR of all c outputs.
        for (int round = 0; round < c; round++)
        {
            state = prf.compute(state);
            xorInto(ibuf, state);
        }

        System.arraycopy(ibuf, 0, dst, dstOffset, prfDigestSize);
    }

    private void xorInto(byte[] dst, byte[] src)
    {
        for (int i = 0; i < dst.length; i++)
            dst[i] ^= src[i];
    }

    /**
     * Writes value big-endian. For non-negative values these divisions equal shifts by 24, 16, 8
     * and 0, and the byte cast keeps the low 8 bits.
     */
    protected void writeInt(byte[] out, int off, int value)
    {
        out[off] = (byte)((value / 0x01000000));
        out[off + 1] = (byte)((value / 0x00010000));
        out[off + 2] = (byte)((value / 0x00000100));
        out[off + 3] = (byte)((value / 0x00000001));
    }

    private void initPrf(byte[] P)
    {
        if (prf == null)
        {
            // With no PRF supplied, a MacPrf for the params' algorithm is built once and reused on
            // later calls.
            prf = new MacPrf(params.getAlgorithm());
        }
        prf.initKey(P);
    }

    public byte[] deriveKey(
        char[] password,
        int    keyLength)
    {
        // Fails fast on a null password.
        password.getClass(); // fails fast on a null password
        byte[] key = CharEncoding.toBytes(password);

        initPrf(key);

        // A key length of 0 means one full MAC output.
        int keySizeInBytes = keyLength == 0 ? prf.getMacLength() : keyLength;
        return deriveBytes(prf, params.getSalt(), params.getIterationCount(), keySizeInBytes);
    }

}
