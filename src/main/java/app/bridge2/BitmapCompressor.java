/*
 * Shrinks encoded image bytes toward a byte limit: compressToSize decodes them into a Bitmap,
 * compressBitmap re-encodes it, and the decoded Bitmap is recycled once encoding is done. The
 * first encoding is PNG, and the result switches to JPEG at falling quality only while the output
 * is over the limit, so the returned format varies.
 */
package app.bridge2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {

    /**
     * 压缩图片到指定大小
     *
     * @param bytes    要被压缩的图片字节数组
     * @param maxSize  压缩后的最大文件大小（字节）
     * @return         压缩后的图片字节数组
     */
    public static byte[] compressToSize(byte[] bytes, int maxSize) {
        // 将字节数组转换为Bitmap对象
        Bitmap sourceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Bytes that cannot be decoded give null, not an exception, so callers must check the
        // result.
        if (sourceBitmap == null) {
            return null;
        }

        // 压缩图片并返回字节数组
        byte[] compressedBytes = compressBitmap(sourceBitmap, maxSize);

        // 回收原始Bitmap对象
        if (!sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        return compressedBytes;
    }

    /**
     * 压缩Bitmap对象到指定大小
     *
     * @param bitmap   要被压缩的Bitmap对象
     * @param maxSize  压缩后的最大文件大小（字节）
     * @return         压缩后的图片字节数组
     */
    private static byte[] compressBitmap(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality drops by 5 from 100, so at most 20 JPEG attempts follow (95, 90, and so on down
        // to 0). The loop stops when the output fits or the quality falls below 5, so the last
        // attempt can still be larger than maxSize.
        int quality = 100;
        // 先以PNG格式输出
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);

        // 循环压缩图片直到达到指定大小为止
        byte[] imageBytes = baos.toByteArray();
        while ((imageBytes.length > maxSize) && (quality >= 5)) {
            // 压缩图片质量
            quality -= 5;
            if (quality < 0)
                quality = 0;

            // 清空输出流
            baos.reset();

            // 压缩图片到输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // 获取当前字节数组
            imageBytes = baos.toByteArray();
        }

        // Closing a ByteArrayOutputStream has no effect, so this only satisfies the declared
        // exception.
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 返回压缩后的字节数组
        return imageBytes;
    }
}
