/*
 * Binds a mixed list of Category and Item rows, picking a layout per kind, and keeps each item's
 * favourite checkbox in step with the stored favourites.
 */
package fr.zenberel.modules.dynamic.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.favorite.FavoriteUserPreferenceManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;

/**
 * Rows of a catalogue page: categories (Category) and items (Item), each item with its address and
 * a toggle that adds it to the user's favourites or removes it.
 */
class DynamicAdapter extends ArrayListRecyclerAdapter<Object, DynamicAdapter.ViewHolder> {

  private static final int TYPE_CATEGORY = 0;
  private static final int TYPE_ITEM = 1;

  @Override
  public int getItemViewType(int position) {
    // Anything that is not a Category is taken as an Item; any other type would fail the cast when
    // bound.
    return getItem(position) instanceof Category ? TYPE_CATEGORY : TYPE_ITEM;
  }

  @NonNull @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The view type chosen above selects the row layout.
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
        viewType == TYPE_CATEGORY ? R.layout.lp_dynamic_category_row : R.layout.lp_dynamic_item_row, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    Object row = getItem(position);
    if (row instanceof Category) {
      holder.name.setText(((Category) row).getName());
    } else {
      BaseItem data = ((Item) row).getData();
      holder.name.setText(data.getName());
      // A missing address leaves the line empty.
      holder.address.setText(data.getAddress() == null ? null : data.getAddress().toFormattedString());
      // Read again at every bind, so a recycled holder never shows another item's state.
      holder.favorite.setChecked(FavoriteUserPreferenceManager.isFavorite(holder.itemView.getContext(), data));
    }
  }

  class ViewHolder extends RecyclerView.ViewHolder {

    final TextView name;
    final TextView address;
    final CheckBox favorite;

    ViewHolder(View itemView) {
      super(itemView);
      name = itemView.findViewById(R.id.name);
      address = itemView.findViewById(R.id.address);
      favorite = itemView.findViewById(R.id.favorite);
      // The position is read at click time, so rows moved since binding report their current
      // index.
      itemView.setOnClickListener(v -> fireOnClick(getAdapterPosition()));
      // Null when the inflated layout has no favorite view, so rows without it get no toggle
      // listener.
      if (favorite != null) {
        favorite.setOnClickListener(v -> {
          // The box has already toggled when this runs, so isChecked is the new state.
          BaseItem data = ((Item) getItem(getAdapterPosition())).getData();
          if (favorite.isChecked()) {
            FavoriteUserPreferenceManager.addFavorite(v.getContext(), data);
          } else {
            FavoriteUserPreferenceManager.removeFavorite(v.getContext(), data);
          }
        });
      }
    }
  }
}
