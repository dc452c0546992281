package fr.zenberel.modules.common.config;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.dashboard.data.TileView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tile layouts of the configuration, found by their layout id.
 */
public class UiLayouts {

    private List<TileView> layouts = new ArrayList<>();

    @Nullable
    public TileView getLayout(int layoutId) {
        for (TileView layout : layouts) {
            if (layout.getLayoutId() == layoutId) {
                return layout;
            }
        }
        return null;
    }
}
