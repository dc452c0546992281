/*
 * Small view helpers: a thin gray row divider for a RecyclerView, and hiding the soft keyboard.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class UiUtils {

    /**
     * A one-pixel light gray line between the rows of a vertical list.
     */
    public static void addGrayDivider(RecyclerView recyclerView) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(Color.LTGRAY);
        // The height of 1 sets the line's thickness; the divider stretches it across the row
        // width.
        line.setSize(0, 1);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(line);
        recyclerView.addItemDecoration(divider);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token; flags 0 hides the keyboard
        // unconditionally.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
