package fr.zenberel.modules.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.DashboardActivity;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app's launcher (the dashboard) and uses it as a user does.
 */
public final class AppTesting {
    private AppTesting() {}

    public static ActivityController<DashboardActivity> startDashboard() {
        ManifestProviders.install();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Taps the dashboard tile that shows this title.
     */
    public static void tapWidget(DashboardActivity activity, String title) {
        tile(activity, title).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The dashboard's tile that shows this title, scrolled into view.
     */
    public static View tile(DashboardActivity activity, String title) {
        RecyclerView grid = activity.findViewById(R.id.dashboard);
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            if (holder != null && findText(holder.itemView, title) != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /**
     * The module fragment shown over the dashboard, or null.
     */
    public static Fragment currentFragment(DashboardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The first shown TextView under root whose text is this one.
     */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The view of the module screen shown over the dashboard.
     */
    public static View screen(DashboardActivity activity) {
        return currentFragment(activity).requireView();
    }

    /**
     * The row of a list (or tile of a grid) of the screen that shows this text.
     */
    public static View row(DashboardActivity activity, String text) {
        View row = findText(screen(activity), text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    public static void tapRow(DashboardActivity activity, String text) {
        row(activity, text).performClick();
        ShadowLooper.idleMainLooper();
    }
}
