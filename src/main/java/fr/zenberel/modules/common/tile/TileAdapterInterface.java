package fr.zenberel.modules.common.tile;

/**
 * Marks the adapters that show tiles laid out by TileUtil.
 */
public interface TileAdapterInterface {
}
