/*
 * Wraps one Toolbar. init makes it the activity's support action bar and routes its navigation
 * button to onBackPressed. The static tint helper needs no instance: it resolves the toolbar text
 * colour from the theme and applies it to menu icons.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import fr.zenberel.modules.common.R;

/**
 * Makes a layout's Toolbar the action bar of its activity, with an up button that goes back.
 */
public class ToolbarDelegate {

    private final Toolbar toolbar;

    public ToolbarDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void init(final AppCompatActivity activity) {
        activity.setSupportActionBar(toolbar);
        // The support action bar was set on the line above, so it is not null here as long as
        // toolbar is not null.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set after setSupportActionBar, which gives the toolbar its own navigation listener; set
        // before it, this listener would be replaced.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Tints the items' icons with the text colour of the toolbar (textColorPrimary of the theme's
     * actionBarTheme).
     */
    public static void applyToolBarMenuItemDefaultColor(Context context, MenuItem... items) {
        Context toolbarContext = context;
        TypedValue value = new TypedValue();
        // Without an actionBarTheme attribute in the theme, or with no resource behind it, the
        // activity's own theme gives the colour.
        if (context.getTheme().resolveAttribute(R.attr.actionBarTheme, value, true) && value.resourceId != 0) {
            toolbarContext = new ContextThemeWrapper(context, value.resourceId);
        }
        TypedArray attributes = toolbarContext.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // White when the theme defines no textColorPrimary.
        int color = attributes.getColor(0, Color.WHITE);
        attributes.recycle();
        for (MenuItem item : items) {
            Drawable icon = item.getIcon();
            if (icon != null) {
                // wrap lets the tint work on every API level, and mutate gives this drawable its
                // own state, so the tint does not reach other users of the same icon resource.
                icon = DrawableCompat.wrap(icon).mutate();
                DrawableCompat.setTint(icon, color);
                item.setIcon(icon);
            }
        }
    }
}
