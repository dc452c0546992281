package fr.zenberel.modules.common.widget;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.data.TileView;

/**
 * Tile showing only a title, an icon and a background. The content layout holds a TextView
 * {@code name} and an ImageView {@code icon}; a tile whose label type is NONE shows no title.
 */
public class StaticWidgetView extends BaseWidgetView {

    /**
     * @param viewType the tile's layout id, the view type of the adapter
     * @param layout   the content layout, inflated into the base widget layout
     */
    public StaticWidgetView(@NonNull ViewGroup parent, int viewType, @LayoutRes int layout) {
        super(parent, layout);
        name = itemView.findViewById(R.id.name);
        icon = itemView.findViewById(R.id.icon);
    }

    @Override
    public void init(@Nullable String title, @NonNull TileView tile) {
        super.init(tile.getLabelType() == TileView.LabelType.NONE ? null : title, tile);
    }
}
