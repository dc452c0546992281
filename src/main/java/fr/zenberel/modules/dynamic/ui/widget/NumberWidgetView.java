/*
 * Sets the number's colour from the tile view, asks a manager pointed at the widget's source for
 * its items, and writes their count on the UI thread, clearing the loading state either way.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

/**
 * Tile showing how many items the widget's source has, above its title.
 */
public class NumberWidgetView extends BaseWidgetView {

  private final TextView number;

  public NumberWidgetView(@NonNull ViewGroup parent) {
    super(parent, R.layout.lp_dynamic_number_widget);
    name = itemView.findViewById(R.id.name);
    number = itemView.findViewById(R.id.number);
  }

  @Override
  protected void initContent() {
    super.initContent();
    // Coloured before the load starts, so the colour holds whatever the outcome.
    number.setTextColor(widgetHolder.getTileView().getTextColor());
    DynamicManager manager = DynamicManager_.getInstance_(itemView.getContext());
    manager.setSourceId(widgetHolder.getSource().getId());
    setLoadingState(true);
    manager.getItems(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<List<Item>>() {
      @Override
      public void onDataRetrieved(@NonNull final List<Item> items, boolean isFromCache, @Nullable Exception exception) {
        setLoadingState(false);
        // Only the list size is used, so three items show "3"; on failure the number keeps the
        // text it already had.
        runOnUiThread(() -> number.setText(String.valueOf(items.size())));
      }

      @Override
      public void onDataNotRetrieved(Exception exception) {
        setLoadingState(false);
      }
    });
  }
}
