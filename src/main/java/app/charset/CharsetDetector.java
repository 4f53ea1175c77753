/*
 * Guesses the text encoding of a byte array, or returns the caller's CHARACTER_SET hint when one
 * is given. Otherwise, one pass over the bytes tracks UTF-8, ISO-8859-1 and Shift JIS at once.
 * Each candidate's flag is cleared as soon as a byte rules it out, and evidence is counted:
 * multi-byte UTF-8 sequences, Latin high characters, and runs of katakana or double-byte
 * characters. A fixed order of checks then returns an encoding name, falling back to the platform
 * default charset when no candidate survives.
 */
package app.charset;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 字符编码识别
 *
 */
public final class CharsetDetector {
    private static final String defaultCharset = Charset.defaultCharset().name();
    /**
     * True when the platform default is a Japanese encoding, which later lets Shift JIS win
     * without any run evidence.
     */
    private static final boolean isShiftJisOrEucJp = "SJIS".equalsIgnoreCase(defaultCharset) || "EUC_JP".equalsIgnoreCase(defaultCharset);

    /**
     * 编码识别
     *
     * @param bytes bytes数据
     * @param hints 解码提示
     * @return 返回编码识别的字符串
     */
    public static String detectEncoding(byte[] bytes, Map<com.google.zxing.DecodeHintType, ?> hints) {
        if (hints != null) {
            com.google.zxing.DecodeHintType decodeHintType = com.google.zxing.DecodeHintType.CHARACTER_SET;
            if (hints.containsKey(decodeHintType)) {
                // A hint skips all byte analysis.
                return hints.get(decodeHintType).toString();
            }
        }

        boolean canBeISO88591 = true;
        boolean canBeShiftJIS = true;
        boolean canBeUTF8 = true;

        // The check needs more than three bytes, so input made only of the three BOM bytes does
        // not count as having a BOM.
        boolean containsBom = bytes.length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB
                && bytes[2] == (byte) 0xBF;

        // Continuation bytes still expected in the current UTF-8 sequence.
        int consecutiveValidUTF8 = 0;
        int utf8_2Bytes = 0;
        int utf8_3Bytes = 0;
        int utf8_4Bytes = 0;

        // Trail bytes still expected for the current Shift JIS double-byte character.
        int dbcc = 0;
        int katakanaCount = 0;
        int maxKatakanaCount = 0;
        int curKatakanaCount = 0;
        int maxDbcc = 0;
        int curDbcc = 0;
        int latinChars = 0;
        int length = bytes.length;
        // The loop ends early once all three candidates are ruled out.
        for (int i = 0; i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {

            int value = bytes[i] & 0xFF;

            // UTF-8 stuff
            if (canBeUTF8) {
                // Inside a sequence, only the high bit of each byte is tested.
                if (consecutiveValidUTF8 > 0) {
                    if ((value & 0x80) == 0) {
                        canBeUTF8 = false;
                    } else {
                        consecutiveValidUTF8--;
                    }
                } else if ((value & 0x80) != 0) {
                    // A lead byte of 110xxxxx expects one more byte, 1110xxxx two and 11110xxx
                    // three, while 10xxxxxx or 11111xxx rules UTF-8 out. For example, 0xE3 has
                    // bits 0x40 and 0x20 but not 0x10, so two continuation bytes are expected and
                    // utf8_3Bytes rises.
                    if ((value & 0x40) == 0) {
                        canBeUTF8 = false;
                    } else {
                        consecutiveValidUTF8++;
                        if ((value & 0x20) == 0) {
                            utf8_2Bytes++;
                        } else {
                            consecutiveValidUTF8++;
                            if ((value & 0x10) == 0) {
                                utf8_3Bytes++;
                            } else {
                                consecutiveValidUTF8++;
                                if ((value & 0x08) == 0) {
                                    utf8_4Bytes++;
                                } else {
                                    canBeUTF8 = false;
                                }
                            }
                        }
                    }
                }
            }

            // ISO-8859-1 stuff
            if (canBeISO88591) {
                // Bytes 0x80 to 0x9F rule out ISO-8859-1. Bytes 0xA0 to 0xBF, plus 0xD7 and 0xF7,
                // count as Latin characters.
                if (value > 0x7F && value < 0xA0) {
                    canBeISO88591 = false;
                } else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
                    latinChars++;
                }
            }

            // Shift JIS stuff
            if (canBeShiftJIS) {
                // A trail byte must lie in 0x40..0xFC and must not be 0x7F.
                if (dbcc > 0) {
                    if (value < 0x40 || value == 0x7F || value > 0xFC) {
                        canBeShiftJIS = false;
                    } else {
                        dbcc--;
                    }
                } else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
                    canBeShiftJIS = false;
                } else if (value > 0xA0 && value < 0xE0) {
                    // Single bytes 0xA1..0xDF extend the current katakana run and end any
                    // double-byte run.
                    katakanaCount++;
                    curKatakanaCount++;
                    if (curKatakanaCount > maxKatakanaCount) {
                        maxKatakanaCount = curKatakanaCount;
                        curKatakanaCount = maxKatakanaCount;
                    }
                    curDbcc = 0;
                } else if (value > 0x7F) {
                    // Any other high byte starts a double-byte character that expects one trail
                    // byte.
                    dbcc++;
                    curDbcc++;
                    if (curDbcc > maxDbcc) {
                        maxDbcc = curDbcc;
                        curDbcc = maxDbcc;
                    }
                    curKatakanaCount = 0;
                } else {
                    curKatakanaCount = 0;
                    curDbcc = 0;
                }
            }
        }

        // A UTF-8 sequence or double-byte character cut off at the end of the input rules that
        // encoding out.
        if (canBeUTF8 && consecutiveValidUTF8 > 0) {
            canBeUTF8 = false;
        }
        if (canBeShiftJIS && dbcc > 0) {
            canBeShiftJIS = false;
        }

        // UTF-8 wins only with at least one multi-byte sequence or a BOM, so pure ASCII falls
        // through to the later checks.
        if (canBeUTF8 && (containsBom || utf8_2Bytes + utf8_3Bytes + utf8_4Bytes > 0)) {
            return "UTF8";
        }

        // A run of three or more katakana or double-byte characters, or a Japanese platform
        // default, is enough for Shift JIS.
        if (canBeShiftJIS && (isShiftJisOrEucJp ||
                maxKatakanaCount >= 3 ||
                maxDbcc >= 3)) {
            return "SJIS";
        }

        if (canBeISO88591 && canBeShiftJIS) {
            // When both single-byte readings survive, Shift JIS is chosen if there are exactly two
            // katakana, both in one run, or if Latin characters make up at least a tenth of the
            // input. For example, 20 bytes with 2 Latin characters gives 20 >= 20, so the result
            // is SJIS.
            return (maxKatakanaCount == 2 && katakanaCount == 2 ||
                    latinChars * 10 >= length) ?
                    "SJIS" : "ISO8859_1";
        }
        if (canBeISO88591) {
            return "ISO8859_1";
        }
        if (canBeShiftJIS) {
            return "SJIS";
        }
        if (canBeUTF8) {
            return "UTF8";
        }
        return defaultCharset;
    }

}
