package fr.zenberel.modules.common.dashboard.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts the drag of a view holder, typically through ItemTouchHelper.startDrag.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
