/*
 * Inflates the platform one-line list row for each favourite, fills its text1 view with the item's
 * name and passes taps to the adapter's click handling by position.
 */
package fr.zenberel.modules.favourites.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;

/**
 * A row per favourite showing its name; a tap goes to the adapter's listener.
 */
public class FavoriteAdapter extends ArrayListRecyclerAdapter<BaseItem, FavoriteAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(getItem(position).getName());
    }

    /**
     * Not static, so each holder can call its adapter's fireOnClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows any moves since binding; while the
            // holder is being removed it can be RecyclerView.NO_POSITION.
            fireOnClick(getAdapterPosition());
        }
    }
}
