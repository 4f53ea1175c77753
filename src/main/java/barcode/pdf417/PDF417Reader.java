/*
 * Decodes PDF417 barcodes from a ZXing BinaryBitmap. The detector finds eight points per symbol,
 * and the scanning decoder reads codewords between the inner four, using column widths estimated
 * from the gaps between outer and inner points. Each decoded symbol becomes a Result carrying its
 * error-correction level and any PDF417 metadata. The public methods return only the first result
 * and throw NotFoundException when there is none. The reader keeps no state, so reset has nothing
 * to do.
 */
package barcode.pdf417;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PDF417Reader implements Reader {

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    // Passing false asks the detector for a single symbol. An empty array is turned into
    // NotFoundException instead of an index error.
    Result[] result = decode(image, hints, false);
    if (result == null || result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  @Override
  public void reset() {
    // nothing needs to be reset
  }

  private static Result[] decode(BinaryBitmap image,
      Map<DecodeHintType,?> hints,
      boolean multiple) throws NotFoundException, ChecksumException, FormatException {
    List<Result> results = new ArrayList<>();
    // A ChecksumException or FormatException from any symbol ends the whole call; failing symbols
    // are not skipped.
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (ResultPoint[] points : detectorResult.getPoints()) {
      // Points 4 to 7 bound the codeword area. The width bounds come from horizontal gaps between
      // the outer points 0 to 3 and these inner points.
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(),
          points[4],
          points[5],
          points[6],
          points[7],
          getMinWidth(points),
          getMaxWidth(points));
      Result result = new Result(decoderResult.getText(),
          decoderResult.getRawBytes(),
          points,
          BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      // The extra metadata is optional and is attached only when the decoder produced it.
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
          result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(new Result[results.size()]);
  }

  private static int getMaxWidth(ResultPoint[] p) {
    // Takes the largest of the four horizontal gaps, with the two right-side gaps scaled by 17/18
    // in integer math. A missing point counts as 0 and so never wins. Example: left gaps 35 and 36
    // and a right gap of 36 (36 × 17 / 18 = 34) give 36.
    return Math.max(Math.max(getModuleDistance(p[0], p[4]), 17 * getModuleDistance(p[6], p[2]) / 18),
        Math.max(getModuleDistance(p[1], p[5]), 17 * getModuleDistance(p[7], p[3]) / 18));
  }

  private static int getMinWidth(ResultPoint[] p) {
    // Mirrors getMaxWidth but takes minimums. getMinDistance reports a missing point as
    // Integer.MAX_VALUE instead of 0.
    return Math.min(Math.min(getMinDistance(p[0], p[4]), 17 * getMinDistance(p[6], p[2]) / 18),
        Math.min(getMinDistance(p[1], p[5]), 17 * getMinDistance(p[7], p[3]) / 18));
  }

  private static int getMinDistance(ResultPoint a, ResultPoint b) {
    // Only x coordinates count, and the result is truncated to int. For example, x = 10.7 and x =
    // 40.2 give 29.
    return a == null || b == null ? Integer.MAX_VALUE : (int) Math.abs(a.getX() - b.getX());
  }

  private static int getModuleDistance(ResultPoint a, ResultPoint b) {
    return a == null || b == null ? 0 : (int) Math.abs(a.getX() - b.getX());
  }

}
