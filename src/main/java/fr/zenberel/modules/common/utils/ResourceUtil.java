/*
 * Reads a drawable from the current theme by attribute id, returning null when the theme leaves
 * the attribute undefined.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;

public class ResourceUtil {

    /**
     * The drawable the context's theme gives to the attribute.
     */
    @Nullable
    public static Drawable getDrawable(Context context, @AttrRes int attr) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = attributes.getDrawable(0);
        // Recycled only after the drawable is read.
        attributes.recycle();
        return drawable;
    }
}
