/*
 * Lists twenty source languages, each with the string code that getValue returns; getEntries holds
 * them in declaration order. It has five constants that TranslationLanguage lacks:
 * CHINESE_ENGLISH, CANTONESE, TURKISH, HINDI and FILIPINO.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SourceLanguage {
    CHINESE_ENGLISH("zh_en"),
    CHINESE("zh"),
    ENGLISH("en"),
    /**
     * This code uses a hyphen, while CHINESE_ENGLISH uses an underscore.
     */
    CANTONESE("zh-yue"),
    VIETNAMESE("vi"),
    JAPANESE("ja"),
    KOREAN("ko"),
    INDONESIAN("id"),
    THAI("th"),
    PORTUGUESE("pt"),
    TURKISH("tr"),
    ARABIC("ar"),
    SPANISH("es"),
    HINDI("hi"),
    FRENCH("fr"),
    MALAY("ms"),
    FILIPINO("fil"),
    GERMAN("de"),
    ITALIAN("it"),
    RUSSIAN("ru");

    private final String value;

    private static final EnumEntries<SourceLanguage> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private SourceLanguage(String str) {
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }

    public static EnumEntries<SourceLanguage> getEntries() {
        return $ENTRIES;
    }
}
