/*
 * Encodes a text into a PDF417 symbol with ZXing's writer, turns the bit matrix into an ARGB pixel
 * image, and checks that PDF417Reader decodes the same text from it.
 */
package barcode.pdf417;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;

import org.junit.Test;

public class PDF417ReaderTest {
    @Test
    public void decodesAnImageMadeByTheWriter() throws Exception {
        // The writer is asked for a 400×200 image; the matrix it returns may differ, so the real
        // width and height are read back.
        BitMatrix matrix = new PDF417Writer().encode("Deliver 12345", BarcodeFormat.PDF_417, 400, 200);
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A set module becomes opaque black and an unset one opaque white, stored row by
                // row at y·w + x.
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // HybridBinarizer turns the luminance back into black and white for the reader.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("Deliver 12345", new PDF417Reader().decode(image).getText());
    }
}
