/*
 * Works out which locale the app should use and applies it. The locale comes from
 * CustomerServiceSdk.getLocale() when that is set, and otherwise from the first locale of the
 * device configuration. applyAppLocale writes it into the app's Resources configuration, and
 * getLanguageCode turns it into a short language code. getSystemLocale is the shared fallback for
 * both. isTraditionalChinese picks between the two Chinese codes.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public final class LocaleUtils {

    /**
     * Does nothing when CustomerServiceSdk.getLocale() is null or has an empty language. The override is applied only
     * when its language or country differs from the system's first locale.
     */
    public static void applyAppLocale(Context context) {
        Locale locale = com.qiyukf.unicorn.CustomerServiceSdk.getLocale();
        if (locale == null) {
            return;
        }

        String language = locale.getLanguage();
        String country = locale.getCountry();

        if (!TextUtils.isEmpty(language)) {
            Locale systemLocale = getSystemLocale(context);

            String localeL = systemLocale.getLanguage(); // 当前系统的 locale 对象
            String localeC = systemLocale.getCountry(); // 当前系统的 locale 对象

            String localeL2 = locale.getLanguage();
            String localeC2 = locale.getCountry();

            boolean isLocaleSame = false;
            // The comparison is exact and case-sensitive on both parts. For example, an override
            // of zh_CN on a zh_CN device counts as the same and nothing changes, while zh_TW on
            // the same device differs by country and is applied.
            if (localeL.equals(localeL2) && localeC.equals(localeC2)) {
                isLocaleSame = true;
            }

            /**
             * 系统的区域没变不需要设置语言
             */
            if (!isLocaleSame) {
                // Only language and country are copied, so any script or variant on the override
                // locale is dropped here.
                Locale locale2 = new Locale(language, country);
                Resources resources = context.getResources();

                DisplayMetrics dm = resources.getDisplayMetrics();
                // The current Configuration is edited and then passed to updateConfiguration with
                // the current display metrics. Later resource lookups through this Resources then
                // resolve strings against the new locale.
                Configuration config = resources.getConfiguration();
                config.setLocale(locale2);
                config.setLocales(new LocaleList(locale2));
                context.createConfigurationContext(config);
                resources.updateConfiguration(config, dm);
            }
        }
    }

    private static boolean isTraditionalChinese(Locale locale){
        try {
            // The script subtag is tested first. For example, zh-Hant-HK gives "Hant" and counts
            // as traditional.
            if (!TextUtils.isEmpty(locale.getScript())) {
                return "Hant".equals(locale.getScript());
            } else {
                // With no script, only the country is compared with Locale.TRADITIONAL_CHINESE,
                // which is TW. So zh_TW is traditional, but zh_HK without a script is not and ends
                // up as "zh-cn".
                return Locale.TRADITIONAL_CHINESE.getCountry().equals(locale.getCountry());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Locale getSystemLocale(Context context) {
        // A null context and any failure in the lookup both fall back to English rather than
        // returning null.
        if (context == null ) {
            return Locale.ENGLISH;
        }
        try{
            // Index 0 is the first entry of the configuration's locale list, that is, the user's
            // top preferred locale.
            return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        }catch(Exception e){
            e.printStackTrace();
            return Locale.ENGLISH;
        }
    }

    /**
     * Uses CustomerServiceSdk.getLocale() when set, else the system locale. Any language not listed maps to "en".
     */
    public static String getLanguageCode(Context context) {
        Locale locale = com.qiyukf.unicorn.CustomerServiceSdk.getLocale();
        if (locale == null) {
            locale = LocaleUtils.getSystemLocale(context);
        }

        // Chinese is the only language whose result depends on more than the language subtag.
        // Traditional gives "zh-tw", and everything else under zh gives "zh-cn".
        if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
            if (LocaleUtils.isTraditionalChinese(locale)) {
                return "zh-tw";
            } else {
                return "zh-cn";
            }
        } else if (Locale.GERMAN.getLanguage().equals(locale.getLanguage())) {
            return "de";
        } else if (Locale.FRENCH.getLanguage().equals(locale.getLanguage())) {
            return "fr";
        } else if ("in".equals(locale.getLanguage())) {
            return "id";
        } else if (Locale.JAPANESE.getLanguage().equals(locale.getLanguage())) {
            return "ja";
        } else if (Locale.KOREAN.getLanguage().equals(locale.getLanguage())) {
            return "ko";
        } else if ("th".equals(locale.getLanguage())) {
            return "th";
        } else if ("fil".equals(locale.getLanguage())) {
            // Filipino ("fil") is returned as "tl" rather than under its own code.
            return "tl";
        } else if ("vi".equals(locale.getLanguage())) {
            return "vi";
        } else if ("ru".equals(locale.getLanguage())) {
            return "ru";
        } else if ("ar".equals(locale.getLanguage())) {
            return "ar";
        } else if ("tr".equals(locale.getLanguage())) {
            return "tr";
        } else if ("es".equals(locale.getLanguage())) {
            return "es";
        } else if ("pt".equals(locale.getLanguage())) {
            return "pt";
        } else {
            return "en";
        }
    }
}
