/*
 * Lists fifteen target languages with the codes that getValue returns. Each code matches the
 * same-named SourceLanguage constant; for example, CHINESE is "zh" in both. getEntries holds them
 * in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.ai;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TranslationLanguage {
    /**
     * Source choices such as CHINESE_ENGLISH and CANTONESE have no constant in this list.
     */
    CHINESE("zh"),
    ENGLISH("en"),
    VIETNAMESE("vi"),
    JAPANESE("ja"),
    KOREAN("ko"),
    INDONESIAN("id"),
    THAI("th"),
    PORTUGUESE("pt"),
    ARABIC("ar"),
    SPANISH("es"),
    FRENCH("fr"),
    MALAY("ms"),
    GERMAN("de"),
    ITALIAN("it"),
    RUSSIAN("ru");

    private final String value;

    private static final EnumEntries<TranslationLanguage> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private TranslationLanguage(String str) {
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }

    public static EnumEntries<TranslationLanguage> getEntries() {
        return $ENTRIES;
    }
}
