package fr.zenberel.modules.common.dashboard.data;

/**
 * An element shown as a tile of the grid. Width and height are in grid units.
 */
public interface TileInterface {

    TileView getTileView();

    String getName();

    int getHeight();

    int getWidth();
}
