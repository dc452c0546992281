package fr.zenberel.modules.common.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter backed by an ArrayList. Subclasses create and bind the holders, and call
 * fireOnClick from their holders to reach the listener.
 */
public abstract class ArrayListRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<T> items = new ArrayList<>();

    private OnClickListener<T> onClickListener;

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces every item with the given ones and redraws the list.
     */
    public void replaceAll(Collection<? extends T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnClickListener(OnClickListener<T> onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Tells the listener about a click on the item at this position. A holder that has no position
     * any more (NO_POSITION, for example while it is removed) is ignored.
     */
    protected void fireOnClick(int position) {
        if (position != RecyclerView.NO_POSITION && onClickListener != null) {
            onClickListener.onItemClick(position, getItem(position));
        }
    }

    public interface OnClickListener<T> {
        void onItemClick(int position, T item);
    }
}
