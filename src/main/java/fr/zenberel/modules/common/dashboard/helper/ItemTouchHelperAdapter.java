package fr.zenberel.modules.common.dashboard.helper;

/**
 * Adapter whose items can be moved by an ItemTouchHelper.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when a dragged item passes over another one.
     *
     * @return true when the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
