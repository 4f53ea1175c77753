/*
 * Pairs each zip compression method with its numeric header code and looks up a constant from a
 * code.
 */
package zip.model;

import net.lingala.zip4j.exception.ZipException;

public enum CompressionMethod {
    STORE(0),
    DEFLATE(8),
    AES_INTERNAL_ONLY(99);

    private int code;

    private CompressionMethod(int code) {
        this.code = code;
    }

    /**
     * Linear scan over the constants; for example, 8 gives DEFLATE, while 12 throws a ZipException
     * typed UNKNOWN_COMPRESSION_METHOD, so callers can tell this case apart from other failures.
     */
    public static CompressionMethod getCompressionMethodFromCode(int code) throws ZipException {
        for (CompressionMethod compressionMethod : CompressionMethod.values()) {
            if (compressionMethod.getCode() == code) {
                return compressionMethod;
            }
        }

        throw new ZipException("Unknown compression method", ZipException.Type.UNKNOWN_COMPRESSION_METHOD);
    }

    public int getCode() {
        return code;
    }
}
