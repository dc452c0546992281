/*
 * Turns a colour string into a colour int, falling back to 0 instead of throwing.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ColorUtils {

    /**
     * "#RRGGBB" or "#AARRGGBB". Null or invalid gives 0.
     */
    @ColorInt
    public static int parseColor(@Nullable String color) {
        if (color == null) {
            return 0;
        }
        try {
            // Colour names such as "red" give 0 here.
            return color.startsWith("#") ? Color.parseColor(color) : 0;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
