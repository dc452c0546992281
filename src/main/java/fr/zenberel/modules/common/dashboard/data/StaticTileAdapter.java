package fr.zenberel.modules.common.dashboard.data;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;

import java.util.List;

/**
 * Adapter of a grid of tiles (to use with a GridLayoutManager of columnsNumber spans and
 * getSpanSizeLookup). A tile takes as many columns as its width; its height is its own height in
 * the same unit, the screen's width divided by columnsNumber.
 */
public abstract class StaticTileAdapter<T extends TileInterface> extends ArrayListRecyclerAdapter<T, BaseWidgetView> {

    private final Context context;
    protected int columnsNumber;
    /**
     * Size, in units, of a tile that has no width or height.
     */
    protected int defaultTileHeight;

    public StaticTileAdapter(@NonNull Context context, int columnsNumber, int defaultTileHeight) {
        this.context = context;
        this.columnsNumber = columnsNumber;
        this.defaultTileHeight = defaultTileHeight;
    }

    public List<T> getItems() {
        return items;
    }

    public void add(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void remove(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addAll(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return TileUtil.getSpan(getItem(position), defaultTileHeight, columnsNumber);
            }
        };
    }

    /**
     * Sizes the tile's view: it fills the columns of its span (the GridLayoutManager gives it span
     * × unit, less the item decoration), and it is the tile's height × unit high.
     */
    public void setTileSize(View itemView, T item) {
        int unit = context.getResources().getDisplayMetrics().widthPixels / columnsNumber;
        int height = item.getHeight() > 0 ? item.getHeight() : defaultTileHeight;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = height * unit;
        itemView.setLayoutParams(params);
    }

    /**
     * Clips the tile's view to the tile's corner radii (in dp).
     */
    public void applyRoundedCorners(View itemView, TileView tileView) {
        float density = itemView.getResources().getDisplayMetrics().density;
        final GradientDrawable shape = new GradientDrawable();
        if (tileView.getRadiusTopLeft() == tileView.getRadiusTopRight()
                && tileView.getRadiusTopLeft() == tileView.getRadiusBottomRight()
                && tileView.getRadiusTopLeft() == tileView.getRadiusBottomLeft()) {
            // One radius gives a rounded rectangle outline, which clips on every API level.
            shape.setCornerRadius(tileView.getRadiusTopLeft() * density);
        } else {
            float topLeft = tileView.getRadiusTopLeft() * density;
            float topRight = tileView.getRadiusTopRight() * density;
            float bottomRight = tileView.getRadiusBottomRight() * density;
            float bottomLeft = tileView.getRadiusBottomLeft() * density;
            shape.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        }
        itemView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                shape.setBounds(0, 0, view.getWidth(), view.getHeight());
                shape.getOutline(outline);
            }
        });
        itemView.setClipToOutline(true);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseWidgetView holder, int position) {
        T item = getItem(position);
        holder.init(item.getName(), item.getTileView());
        setTileSize(holder.itemView, item);
        applyRoundedCorners(holder.itemView, item.getTileView());
    }
}
