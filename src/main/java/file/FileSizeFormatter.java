/*
 * Formats a byte count for display: below 1024 as whole bytes, otherwise scaled by 1024 into KB,
 * MB or GB with one decimal.
 */
package file;

import java.util.Locale;

/** File sizes as the chat shows them. */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // For example, 1536000 bytes gives 1500.0 KB, then 1.46 MB, printed as "1.5 MB". GB is the
        // cap, so larger sizes stay in GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
