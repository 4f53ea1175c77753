// Stand-in: the renamed MaxiCode BitMatrixParser of com.google.zxing:core, which the jar keeps package-private; readCodewords hands on to it.
package decode;

import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

final class BitstreamReader {
    private static final Constructor<?> PARSER;
    private static final Method READ_CODEWORDS;

    static {
        try {
            Class<?> c = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser");
            PARSER = c.getDeclaredConstructor(BitMatrix.class);
            PARSER.setAccessible(true);
            READ_CODEWORDS = c.getDeclaredMethod("readCodewords");
            READ_CODEWORDS.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final Object parser;

    BitstreamReader(BitMatrix bits) {
        try {
            parser = PARSER.newInstance(bits);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Exceptions thrown inside zxing's parser come out wrapped in IllegalStateException here,
     * where a direct call would throw them unwrapped.
     */
    byte[] readCodewords() {
        try {
            return (byte[]) READ_CODEWORDS.invoke(parser);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
