package io.trtc.tuikit.atomicxcore.api.ai;

import enums.EnumEntryList;
import enums.EnumEntryFactory;

/**
 * This is a smaller set than SourceLanguage. Cantonese, Turkish, Hindi and Filipino exist only on
 * the source side, so mapping by constant name can fail.
 */
public enum TranslationLanguage {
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

    private static final EnumEntryList<TranslationLanguage> $ENTRIES = EnumEntryFactory.create(values());

    private TranslationLanguage(String str) {
        this.value = str;
    }

    public String getValue() {
        return this.value;
    }

    public static EnumEntryList<TranslationLanguage> getEntries() {
        return $ENTRIES;
    }
}
