package fr.zenberel.modules.common.tile;

import android.content.res.Resources;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.data.TileInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes and order of the tiles of a grid. A row is getColumnsNumber units wide; a tile's width and
 * height are in those units.
 */
public class TileUtil {

    /**
     * Default tile height of a list that has no tile with a height.
     */
    private static final int DEFAULT_TILE_HEIGHT = 6;

    private TileUtil() {
    }

    public static int getColumnsNumber(Resources resources) {
        return resources.getInteger(R.integer.lp_common_tile_columns);
    }

    /**
     * The smallest height of the list's tiles (tiles without a height are left out), or 6.
     */
    public static int getDefaultTileHeight(List<? extends TileInterface> tiles) {
        int result = 0;
        for (TileInterface tile : tiles) {
            if (tile.getHeight() > 0 && (result == 0 || tile.getHeight() < result)) {
                result = tile.getHeight();
            }
        }
        return result == 0 ? DEFAULT_TILE_HEIGHT : result;
    }

    public static int convertPadding(Resources resources, int dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /**
     * Number of columns a tile takes: its width, or defaultTileHeight for a tile without a width
     * (the default tile is square), at most a whole row.
     */
    public static int getSpan(TileInterface tile, int defaultTileHeight, int columnsNumber) {
        int width = tile.getWidth() > 0 ? tile.getWidth() : defaultTileHeight;
        return Math.min(width, columnsNumber);
    }

    /**
     * Packs the tiles into rows of columnsNumber units, keeping their order as far as possible.
     * When the next tile does not fit the space left in the current row, the first later tile that
     * fits is pulled up into the gap; a new row starts when none fits. For example, with 12
     * columns, [A(6), B(12), C(6)] gives [A, C, B].
     * <p>
     * When movedTowardStart is true (a tile has just been moved toward the start), no tile is
     * pulled ahead of another: the given order is kept, so the moved tile stays where it was
     * dropped, the tiles after it follow it, and a tile that does not fit starts a new row.
     *
     * @param defaultTileHeight the width, in units, of a tile that has none
     * @return a new list
     */
    public static <T extends TileInterface> List<T> reOrderData(List<T> data, boolean movedTowardStart, int defaultTileHeight, int columnsNumber) {
        List<T> pending = new ArrayList<>(data);
        List<T> result = new ArrayList<>(data.size());
        int spaceLeft = columnsNumber;
        while (!pending.isEmpty()) {
            int index = 0;
            if (getSpan(pending.get(0), defaultTileHeight, columnsNumber) > spaceLeft) {
                index = movedTowardStart ? -1 : findFirstFitting(pending, spaceLeft, defaultTileHeight, columnsNumber);
                if (index < 0) {
                    // Nothing fits the gap: the next tile starts a new row.
                    index = 0;
                    spaceLeft = columnsNumber;
                }
            }
            T tile = pending.remove(index);
            result.add(tile);
            spaceLeft -= getSpan(tile, defaultTileHeight, columnsNumber);
            if (spaceLeft == 0) {
                spaceLeft = columnsNumber;
            }
        }
        return result;
    }

    private static int findFirstFitting(List<? extends TileInterface> tiles, int spaceLeft, int defaultTileHeight, int columnsNumber) {
        for (int i = 0; i < tiles.size(); i++) {
            if (getSpan(tiles.get(i), defaultTileHeight, columnsNumber) <= spaceLeft) {
                return i;
            }
        }
        return -1;
    }
}
