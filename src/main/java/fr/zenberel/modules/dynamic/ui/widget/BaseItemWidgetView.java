/*
 * Points a manager at the widget's source, loads its configuration and then its items, picks the
 * item whose id matches the holder's item id, and shows it on the UI thread. The loading state is
 * switched off on every callback path, whether or not data arrives.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

/**
 * Tile of a widget bound to one item (its item id): the item's name and description, in the tile
 * view that the configuration gives the item when it gives one.
 */
public class BaseItemWidgetView extends BaseWidgetView {

  private final TextView description;

  /**
   * Looks up both text views once; the name view is the base class's field.
   */
  public BaseItemWidgetView(@NonNull ViewGroup parent, @NonNull WidgetHolder holder) {
    super(parent, R.layout.lp_dynamic_item_widget);
    name = itemView.findViewById(R.id.name);
    description = itemView.findViewById(R.id.description);
  }

  @Override
  protected void initContent() {
    super.initContent();
    final DynamicManager manager = DynamicManager_.getInstance_(itemView.getContext());
    manager.setSourceId(widgetHolder.getSource().getId());
    setLoadingState(true);
    // Items are fetched only inside the configuration callback, so both are at hand when the item
    // is shown; if the configuration fails, the items are never requested.
    manager.getConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<Configuration>() {
      @Override
      public void onDataRetrieved(@NonNull final Configuration configuration, boolean isFromCache, @Nullable Exception exception) {
        manager.getItems(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<List<Item>>() {
          @Override
          public void onDataRetrieved(@NonNull List<Item> items, boolean isFromCache, @Nullable Exception exception) {
            setLoadingState(false);
            for (final Item item : items) {
              // Ids are compared as text, so an item with id 42 matches a holder item id of "42".
              // With no match nothing is shown beyond clearing the loading state; with several
              // matches, each is shown in turn and the last one wins.
              if (String.valueOf(item.getId()).equals(widgetHolder.getItemId())) {
                runOnUiThread(() -> showItem(configuration, item));
              }
            }
          }

          @Override
          public void onDataNotRetrieved(Exception exception) {
            setLoadingState(false);
          }
        });
      }

      @Override
      public void onDataNotRetrieved(Exception exception) {
        setLoadingState(false);
      }
    });
  }

  /**
   * The item's tile view, when it has one, replaces the widget's and the tile is resized to it.
   */
  private void showItem(Configuration configuration, Item item) {
    TileView tileView = configuration.getTileView(item);
    if (tileView != null) {
      // Stored on the holder, so the init call and the description colour below use the new tile
      // view.
      widgetHolder.setTileView(tileView);
      if (listener != null) {
        listener.OnTileViewChanged();
      }
    }
    init(item.getName(), widgetHolder.getTileView());
    description.setText(item.getData().getDescription());
    description.setTextColor(widgetHolder.getTileView().getTextColor());
  }
}
