/*
 * Lists the encryption schemes an entry can use, with NONE meaning no encryption.
 */
package zip.model;

public enum EncryptionMethod {
    NONE,
    ZIP_STANDARD,
    ZIP_STANDARD_VARIANT_STRONG,
    AES
}
