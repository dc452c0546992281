package fr.zenberel.modules.common.utils;

import android.util.Patterns;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * A French number: 0 or +33/0033, then nine digits not starting with 0, in pairs that may be
     * separated by spaces, dots or dashes. For example "06 12 34 56 78" or "+33612345678".
     */
    private static final Pattern FRENCH_PHONE = Pattern.compile("^(?:(?:\\+|00)33\\s?|0)[1-9](?:[\\s.-]?\\d{2}){4}$");

    public static boolean hasLength(@Nullable String value) {
        return value != null && value.length() > 0;
    }

    public static boolean equals(@Nullable String first, @Nullable String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean isValidMail(@Nullable String mail) {
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    public static boolean isValidFrenchPhone(@Nullable String phone) {
        return phone != null && FRENCH_PHONE.matcher(phone.trim()).matches();
    }
}
