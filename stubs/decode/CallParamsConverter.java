// Stand-in: the renamed MaxiCode DecodedBitStreamParser of com.google.zxing:core, which the jar keeps package-private; decode hands on to it.
package decode;

import com.google.zxing.FormatException;
import com.google.zxing.common.DecoderResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class CallParamsConverter {
    private static final Method DECODE;

    static {
        try {
            DECODE = Class.forName("com.google.zxing.maxicode.decoder.DecodedBitStreamParser")
                    .getDeclaredMethod("decode", byte[].class, int.class);
            DECODE.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static DecoderResult decode(byte[] bytes, int mode) throws FormatException {
        try {
            return (DecoderResult) DECODE.invoke(null, bytes, mode);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof FormatException) {
                throw (FormatException) e.getCause();
            }
            // Other exceptions from zxing's parser arrive wrapped in IllegalStateException, where
            // a direct call would throw them unwrapped.
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
