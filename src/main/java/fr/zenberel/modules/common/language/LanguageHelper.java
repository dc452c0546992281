package fr.zenberel.modules.common.language;

import java.util.Locale;

public class LanguageHelper {

    /**
     * The device language as an ISO 639-1 code, such as "fr".
     */
    public static String getLanguageISO2Value() {
        return Locale.getDefault().getLanguage();
    }
}
