package fr.zenberel.modules.common.dashboard.helper;

/**
 * View holder told when an ItemTouchHelper picks it up and puts it down.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
