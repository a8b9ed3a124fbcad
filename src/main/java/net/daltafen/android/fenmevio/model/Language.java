/*
 * Lists the languages the app supports. Each has its name written in that language, a country
 * code, a language code and a flag drawable. Lookups from a language code or a Locale fall back to
 * ENGLISH when nothing matches. A constant converts back to a Locale built from its own language
 * and country codes.
 */
package net.daltafen.android.fenmevio.model;

import androidx.annotation.DrawableRes;

import java.util.Locale;

import net.daltafen.android.fenmevio.R;

public enum Language {

    TURKISH(
        "Türkçe",
        "TR",
        "tr",
        R.drawable.flag_tr
    ),

    ALBANIAN(
        "Shqip",
        "AL",
        "sq",
        R.drawable.flag_al
    ),

    ARABIC(
        "عربي",
        "SA",
        "ar",
        R.drawable.flag_sa
    ),

    AZERBAIJANI(
        "Azərbaycan dili",
        "AZ",
        "az",
        R.drawable.flag_az
    ),

    BENGALI(
        "বাংলা",
        "BD",
        "bn",
        R.drawable.flag_bd
    ),

    BOSNIAN(
        "Bosanski",
        "BA",
        "bs",
        R.drawable.flag_ba
    ),

    CHINESE(
        "中文",
        "CN",
        "zh",
        R.drawable.flag_cn
    ),

    DUTCH(
        "Nederlands",
        "NL",
        "nl",
        R.drawable.flag_nl
    ),

    /**
     * ENGLISH is the fallback result of both lookup methods.
     */
    ENGLISH(
        "English",
        "US",
        "en",
        R.drawable.flag_us
    ),

    FRENCH(
        "Français",
        "FR",
        "fr",
        R.drawable.flag_fr
    ),

    GERMAN(
        "Deutsch",
        "DE",
        "de",
        R.drawable.flag_de
    ),

    /**
     * The stored code is "in", so fromLanguageCode matches this entry only for "in", not for "id".
     */
    INDONESIAN(
        "Bahasa Indonesia",
        "ID",
        "in",
        R.drawable.flag_id
    ),

    KAZAKH(
        "Қазақ тілі",
        "KZ",
        "kk",
        R.drawable.flag_kz
    ),

    KYRGYZ(
        "Кыргыз тили",
        "KG",
        "ky",
        R.drawable.flag_kg
    ),

    PERSIAN(
        "فارسی",
        "IR",
        "fa",
        R.drawable.flag_ir
    ),

    PASHTO(
        "پښتو",
        "AF",
        "ps",
        R.drawable.flag_af
    ),

    RUSSIAN(
        "Русский язык",
        "RU",
        "ru",
        R.drawable.flag_ru
    ),

    TURKMEN(
        "Türkmençe",
        "TM",
        "tk",
        R.drawable.flag_tm
    ),

    URDU(
        "اردو",
        "PK",
        "ur",
        R.drawable.flag_pk
    ),

    UZBEK(
        "O'zbek tili",
        "UZ",
        "uz",
        R.drawable.flag_uz
    );



    /**
     * readableName is the language's own name, for display. countryCode pairs with languageCode to
     * build the Locale in toLocale.
     */
    public final String readableName;
    public final String countryCode;
    public final String languageCode;
    @DrawableRes public final int flagDrawableRes;

    Language(
        String readableName,
        String countryCode,
        String languageCode,
        @DrawableRes int flagDrawableRes
    ) {
        this.readableName = readableName;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.flagDrawableRes = flagDrawableRes;
    }

    /**
     * Scans every constant in declaration order with a case-insensitive match, so "DE" or "de"
     * gives GERMAN. An unknown code or null gives ENGLISH, because equalsIgnoreCase returns false
     * for null.
     */
    public static Language fromLanguageCode(String languageCode) {
        for (Language language: values()) {
            if (language.languageCode.equalsIgnoreCase(languageCode)) {
                return language;
            }
        }
        return Language.ENGLISH;
    }

    /**
     * Uses only the locale's language and ignores its country, so a de-AT locale still maps to
     * GERMAN.
     */
    public static Language fromLocale(Locale locale) {
        return fromLanguageCode(locale.getLanguage());
    }

    /**
     * The result carries this entry's own country, whatever locale it came from. For example,
     * ENGLISH gives en_US and ARABIC gives ar_SA.
     */
    public static Locale toLocale(Language language) {
        return new Locale(language.languageCode, language.countryCode);
    }
}
