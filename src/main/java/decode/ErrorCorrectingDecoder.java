/*
 * Reads the symbol's codewords from a BitMatrix and repairs them with Reed-Solomon correction over
 * the 64-element field. It then uses the low four bits of the first codeword to pick a layout for
 * the rest, and passes the data codewords to CallParamsConverter.decode. Correction happens in two
 * stages. First the 20-codeword primary block is corrected as a whole. Then the remaining
 * codewords are corrected as two interleaved halves.
 */
package decode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public final class ErrorCorrectingDecoder {
    /**
     * One decoder instance is reused by every call on this object.
     */
    private final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

    // blockOffset 0 corrects every codeword, 1 and 2 correct the even and odd interleaved halves
    private void correctBlocks(byte[] rawCodeBytes, int offset, int dataCodeWords, int ecCodeWords, int blockOffset) throws FormatException {
        int copyPositionDediode = 1;
        int N = dataCodeWords + ecCodeWords;
        if (blockOffset != 0) {
            copyPositionDediode = 2;
        }
        // With blockOffset 1 or 2 only every other codeword is gathered, so index i maps to i/2;
        // for N=124, offset 1 takes i=0,2,4… into slots 0,1,2…, and offset 2 takes i=1,3,5… into
        // the same slots.
        int[] cwBytes = new int[(N / copyPositionDediode)];
        for (int i = 0; i < N; i++) {
            if (blockOffset == 0 || i % 2 == blockOffset - 1) {
                cwBytes[i / copyPositionDediode] = rawCodeBytes[i + offset] & 255;
            }
        }
        try {
            // Each interleaved half carries half the EC codewords, for example 40/2=20; only the
            // corrected data positions are written back, and the EC codewords in rawCodeBytes are
            // left as read.
            this.decoder.decode(cwBytes, ecCodeWords / copyPositionDediode);
            for (int i2 = 0; i2 < dataCodeWords; i2++) {
                if (blockOffset == 0 || i2 % 2 == blockOffset - 1) {
                    rawCodeBytes[i2 + offset] = (byte) cwBytes[i2 / copyPositionDediode];
                }
            }
        } catch (ReedSolomonException e) {
            // An uncorrectable block is reported as a format error rather than a Reed-Solomon
            // error.
            throw FormatException.getFormatInstance();
        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException {
        byte[] rawCodeBytes = new BitstreamReader(bits).readCodewords();
        // The primary block is codewords 0..19: 10 data followed by 10 EC, corrected as a whole.
        correctBlocks(rawCodeBytes, 0, 10, 10, 0);
        // The mode is read only after the primary block has been corrected.
        int symbolCharacter = rawCodeBytes[0] & 15;
        byte[] resultBytes;
        switch (symbolCharacter) {
            case 2:
            case 3:
            case 4:
                // Codewords from 20 onward hold 84 data plus 40 EC; the result is 10 primary data
                // bytes plus 84, that is 94.
                correctBlocks(rawCodeBytes, 20, 84, 40, 1);
                correctBlocks(rawCodeBytes, 20, 84, 40, 2);
                resultBytes = new byte[94];
                break;
            case 5:
                // Mode 5 trades data for EC: 68 data plus 56 EC, so the result is 10+68=78 bytes.
                correctBlocks(rawCodeBytes, 20, 68, 56, 1);
                correctBlocks(rawCodeBytes, 20, 68, 56, 2);
                resultBytes = new byte[78];
                break;
            default:
                // Any other mode value is rejected as a checksum failure.
                throw ChecksumException.getChecksumInstance();
        }
        System.arraycopy(rawCodeBytes, 0, resultBytes, 0, 10);
        // The primary block's EC codewords at 10..19 are skipped, so the secondary data lands
        // right after the 10 primary data bytes.
        System.arraycopy(rawCodeBytes, 20, resultBytes, 10, resultBytes.length - 10);
        return CallParamsConverter.decode(resultBytes, symbolCharacter);
    }
}
