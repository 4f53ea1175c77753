/*
 * Helpers for image memory-cache keys: build uri_widthxheight keys, compare keys by their URI
 * part, and drop one cached entry by key prefix.
 */
package imageloader;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Comparator;

public final class ImageLoaderUtils {


  // Compares keys by the part before the last "_", i.e. ignoring the size suffix.
  public static Comparator<String> createKeyComparator() {
    return new Comparator<String>() {
      @Override public int compare(String key1, String key2) {
        // A key with no underscore gives -1 here, and substring then throws
        // StringIndexOutOfBoundsException.
        int index1 = key1.lastIndexOf("_");
        int index2 = key2.lastIndexOf("_");
        String imageUri1 = key1.substring(0, index1);
        String imageUri2 = key2.substring(0, index2);
        return imageUri1.compareTo(imageUri2);
      }
    };
  }


  /**
   * Example: img1 with a 100 by 80 size gives img1_100x80.
   */
  public static String generateKey(String imageUri, Size targetSize) {
    StringBuilder builder = new StringBuilder(imageUri);
    builder.append("_").append(targetSize.getWidth()).append("x")
        .append(targetSize.getHeight());
    return builder.toString();
  }


  /**
   * Removes at most the first matching key; a prefix such as img1 also matches img10 keys.
   */
  public static void removeFirstMatching(String constraintKey, MemoryCache cache) {
    for (String key : cache.keys()) {
      if (key.startsWith(constraintKey)) {
        cache.remove(key);
        break;
      }
    }
  }
}
