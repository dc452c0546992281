package fr.zenberel.modules.common.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import fr.zenberel.modules.common.R;

/**
 * Tile that shows the pages of an adapter one after the other, with the position of the shown one.
 * The content layout holds a TextView {@code name}, an AdapterViewFlipper {@code flipper} and a
 * TextView {@code indicator}.
 */
public class FlippingWidgetView extends BaseWidgetView {

    private static final long FLIP_INTERVAL = 5000;

    private final AdapterViewFlipper flipper;
    private final TextView indicator;

    /**
     * Shows the next page, then again after FLIP_INTERVAL while the tile is attached.
     */
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            flipper.showNext();
            updateIndicator();
            itemView.postDelayed(this, FLIP_INTERVAL);
        }
    };

    public FlippingWidgetView(@NonNull ViewGroup parent, @NonNull WidgetHolder holder, @LayoutRes int layout) {
        super(parent, layout);
        name = itemView.findViewById(R.id.name);
        flipper = itemView.findViewById(R.id.flipper);
        indicator = itemView.findViewById(R.id.indicator);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                itemView.postDelayed(flip, FLIP_INTERVAL);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                itemView.removeCallbacks(flip);
            }
        });
    }

    public FlippingWidgetView setAdapter(@NonNull BaseAdapter adapter) {
        flipper.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateIndicator();
            }
        });
        return this;
    }

    @Override
    protected void initContent() {
        super.initContent();
        indicator.setTextColor(widgetHolder.getTileView().getTextColor());
    }

    /**
     * "position / count" of the shown page, nothing while there is no page.
     */
    private void updateIndicator() {
        int count = flipper.getAdapter().getCount();
        indicator.setText(count == 0 ? null : itemView.getContext().getString(R.string.lp_common_widget_flipper_indicator,
                flipper.getDisplayedChild() + 1, count));
    }
}
