package fr.zenberel.modules.common.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class ColorUtils {

    /**
     * "#RRGGBB" or "#AARRGGBB", or a colour int written in decimal as a serialised colour is
     * ("-11911882"). Null or invalid gives 0.
     */
    @ColorInt
    public static int parseColor(@Nullable String color) {
        if (color == null) {
            return 0;
        }
        try {
            return color.startsWith("#") ? Color.parseColor(color) : Integer.parseInt(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
