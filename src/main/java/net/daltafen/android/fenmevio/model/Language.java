package net.daltafen.android.fenmevio.model;

import androidx.annotation.DrawableRes;

import java.util.Locale;

/**
 * Lookup goes by languageCode only. countryCode is used only when building a Locale.
 */
public enum Language {

    TURKISH(
        "Türkçe",
        "TR",
        "tr",
        2131231007
    ),

    ALBANIAN(
        "Shqip",
        "AL",
        "sq",
        2131230988
    ),

    ARABIC(
        "عربي",
        "SA",
        "ar",
        2131231005
    ),

    AZERBAIJANI(
        "Azərbaycan dili",
        "AZ",
        "az",
        2131230990
    ),

    BENGALI(
        "বাংলা",
        "BD",
        "bn",
        2131230992
    ),

    BOSNIAN(
        "Bosanski",
        "BA",
        "bs",
        2131230991
    ),

    CHINESE(
        "中文",
        "CN",
        "zh",
        2131230994
    ),

    DUTCH(
        "Nederlands",
        "NL",
        "nl",
        2131231002
    ),

    ENGLISH(
        "English",
        "US",
        "en",
        2131231008
    ),

    FRENCH(
        "Français",
        "FR",
        "fr",
        2131230996
    ),

    GERMAN(
        "Deutsch",
        "DE",
        "de",
        2131230995
    ),

    /**
     * Locale.getLanguage reports Indonesian as "in", so this code matches in fromLocale.
     */
    INDONESIAN(
        "Bahasa Indonesia",
        "ID",
        "in",
        2131230997
    ),

    KAZAKH(
        "Қазақ тілі",
        "KZ",
        "kk",
        2131231001
    ),

    KYRGYZ(
        "Кыргыз тили",
        "KG",
        "ky",
        2131231000
    ),

    PERSIAN(
        "فارسی",
        "IR",
        "fa",
        2131230998
    ),

    PASHTO(
        "پښتو",
        "AF",
        "ps",
        2131230987
    ),

    RUSSIAN(
        "Русский язык",
        "RU",
        "ru",
        2131231004
    ),

    TURKMEN(
        "Türkmençe",
        "TM",
        "tk",
        2131231006
    ),

    URDU(
        "اردو",
        "PK",
        "ur",
        2131231003
    ),

    UZBEK(
        "O'zbek tili",
        "UZ",
        "uz",
        2131231009
    );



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
     * Takes the first case-insensitive match in declaration order. Null or unmatched codes fall
     * back to ENGLISH.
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
     * The locale's country is ignored, so en_GB still maps to ENGLISH.
     */
    public static Language fromLocale(Locale locale) {
        return fromLanguageCode(locale.getLanguage());
    }

    /**
     * Pairs both codes, so ENGLISH gives en_US and ARABIC gives ar_SA.
     */
    public static Locale toLocale(Language language) {
        return new Locale(language.languageCode, language.countryCode);
    }
}
