/*
 * Single-method contract that maps one string to another string.
 */
package auth;

public interface TextTransformer {
    String transform(String text);
}
