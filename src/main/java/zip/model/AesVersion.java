/*
 * Maps AES version numbers 1 and 2 to enum constants and back.
 */
package zip.model;

import net.lingala.zip4j.exception.ZipException;

public enum AesVersion {
    ONE(1),
    TWO(2);

    private int versionNumber;

    AesVersion(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Scans the constants in order; for example, 2 returns TWO, while 3 or any other unlisted
     * number throws ZipException.
     */
    public static AesVersion getFromVersionNumber(int versionNumber) throws ZipException {
        for (AesVersion aesVersion : AesVersion.values()) {
            if (aesVersion.getVersionNumber() == versionNumber) {
                return aesVersion;
            }
        }

        throw new ZipException("Unsupported Aes version");
    }

    public int getVersionNumber() {
        return versionNumber;
    }
}
