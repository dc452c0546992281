/*
 * Checks how TileUtil.reOrderData orders tiles, using a fake tile whose height is fixed and whose
 * width is set per instance, with 6 and 12 passed as the last two arguments. With the flag false,
 * a later tile that fits moves up into the gap left beside a half-width tile. With the flag true,
 * the same input keeps its given order.
 */
package fr.zenberel.modules.common.tile;

import static org.junit.Assert.assertEquals;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TileUtilTest {

    /**
     * Minimal TileInterface with no view and a fixed height of 6. The width is given per instance,
     * so a zero width can be tried.
     */
    private static class Tile implements TileInterface {
        private final String name;
        private final int width;

        Tile(String name, int width) {
            this.name = name;
            this.width = width;
        }

        @Override
        public TileView getTileView() {
            return null;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getHeight() {
            return 6;
        }

        @Override
        public int getWidth() {
            return width;
        }
    }

    private final Tile half = new Tile("half", 6);
    private final Tile full = new Tile("full", 12);
    private final Tile noWidth = new Tile("noWidth", 0);

    @Test
    public void aLaterTileThatFitsFillsTheGap() {
        // noWidth counts as 6 wide (the default tile), so it fits beside half, before full.
        List<Tile> ordered = TileUtil.reOrderData(Arrays.asList(half, full, noWidth), false, 6, 12);

        // The gap after half (6 of 12) takes noWidth at its default 6, and full, needing all 12,
        // moves after it.
        assertEquals(Arrays.asList(half, noWidth, full), ordered);
    }

    @Test
    public void aTileMovedTowardTheStartKeepsItsPlace() {
        // Same input as the first case, but with the flag set, noWidth stays after full and the
        // gap beside half stays open.
        List<Tile> ordered = TileUtil.reOrderData(Arrays.asList(half, full, noWidth), true, 6, 12);

        assertEquals(Arrays.asList(half, full, noWidth), ordered);
    }
}
