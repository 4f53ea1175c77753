/*
 * Escapes text for a single-quoted SQL literal by doubling each apostrophe; null or empty input
 * gives an empty string.
 */
package database;

public final class SqlUtils {
  public static String escape(String input) {
    if (input == null || input.length() == 0) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    char[] chars = input.toCharArray();
    for (char c : chars) {
      if (c == '\'') {
        // Example: it's becomes it''s.
        builder.append("''");
      } else {
        builder.append(c);
      }
    }
    return builder.toString();
  }
}
