/*
 * Tile grid adapter over InformCategory items that marks the category whose id equals
 * selectedItem. Each category's tile layout id is returned as its view type, which RecyclerView
 * passes back to onCreateViewHolder and on into StaticWidgetView together with lp_inform_tile.
 * Binding runs the base class first and then toggles the selected marker. Taps go to the base
 * adapter's fireOnClick with the adapter position.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.model.InformCategory;

import java.util.List;

public class CategoryTileAdapter extends StaticTileAdapter<InformCategory> implements TileAdapterInterface {

    /**
     * -1 is the initial value, so nothing is marked until setSelectedItem is called, unless some
     * category has id -1.
     */
    private long selectedItem = -1L;

    /**
     * Ajout des données initiales
     *
     * @param context      contexte
     * @param spanCount    nombre de colonnes pour l'affichage
     * @param categoryList liste des objets
     */
    public CategoryTileAdapter(@NonNull Context context, int spanCount, List<InformCategory> categoryList) {
        super(context, spanCount, TileUtil.getDefaultTileHeight(categoryList));
        addAll(categoryList);
    }


    public void setSelectedItem(long selectedItem) {
        this.selectedItem = selectedItem;
        // Rebinds every tile, because both the previously and the newly selected tiles must
        // change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseWidgetView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolderStatic(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseWidgetView holder, int position) {
        super.onBindViewHolder(holder, position);
        InformCategory category = getItem(position);

        CategoryViewHolderStatic categoryHolder = (CategoryViewHolderStatic) holder;
        // Set both ways on every bind, since a recycled holder may still show the marker from
        // another category.
        categoryHolder.selected.setVisibility(category.getId() == selectedItem ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getTileView().getLayoutId();
    }

    /**
     * ViewHolder pour un item TILE
     */
    private class CategoryViewHolderStatic extends StaticWidgetView implements View.OnClickListener {

        public final View selected;

        CategoryViewHolderStatic(ViewGroup parent, int viewType) {
            super(parent, viewType, R.layout.lp_inform_tile);
            selected = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            fireOnClick(getAdapterPosition());
        }
    }
}
