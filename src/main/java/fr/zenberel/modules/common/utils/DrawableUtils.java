package fr.zenberel.modules.common.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * Mutated first, so other users of the same drawable keep their colour.
     */
    public static Drawable getTintedDrawable(Drawable drawable, @ColorInt int color) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
