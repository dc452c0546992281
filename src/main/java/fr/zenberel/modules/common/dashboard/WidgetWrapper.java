/*
 * Pairs a WidgetHolder with two per-tile flags the dashboard grid keeps: whether its view has been
 * initialized and whether it is selected. Tile queries for the tile view, name, width and height
 * are forwarded to the holder.
 */
package fr.zenberel.modules.common.dashboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import org.jetbrains.annotations.NotNull;

public class WidgetWrapper implements TileInterface {

    @NonNull
    private WidgetHolder widgetHolder;

    /**
     * Starts false, so the first bind of a new wrapper calls init on its view.
     */
    private boolean initialized;
    /**
     * Starts false; the grid adapter filters and tints tiles by this flag.
     */
    private boolean selected;

    /**
     * Returns a Guava predicate matching wrappers whose holder id equals the given id, read from
     * the holder field directly.
     */
    public static Predicate<WidgetWrapper> getPredicateIdEquals(final int id) {
        return new Predicate<WidgetWrapper>() {
            @Override
            public boolean apply(WidgetWrapper item) {
                return id == item.widgetHolder.getId();
            }
        };
    }

    public WidgetWrapper(@NotNull WidgetHolder widgetHolder) {
        this.widgetHolder = widgetHolder;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean pSelected) {
        this.selected = pSelected;
    }

    @NonNull
    public WidgetHolder getWidgetHolder() {
        return widgetHolder;
    }

    @Override
    public TileView getTileView() {
        return widgetHolder.getTileView();
    }

    @Nullable
    @Override
    public String getName() {
        return widgetHolder.getName();
    }

    @Override
    public int getWidth() {
        return widgetHolder.getWidth();
    }

    @Override
    public int getHeight() {
        return widgetHolder.getHeight();
    }

}
