/*
 * Starts with an empty item list, asks a manager pointed at the widget's source for its items, and
 * swaps them in on the main thread when they arrive; until then, and after a failed load, the
 * adapter reports no pages.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.DynamicManager_;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a flipping widget: the items of the widget's source, each with its name and
 * description in the tile's text colour.
 */
public class ItemWidgetAdapter extends BaseAdapter {

  private final Context context;
  private final WidgetHolder widgetHolder;
  /**
   * Replaced as a whole by the load callback, never changed in place.
   */
  private List<Item> items = new ArrayList<>();

  public ItemWidgetAdapter(Context context, final FlippingWidgetView view, WidgetHolder widgetHolder) {
    this.context = context;
    this.widgetHolder = widgetHolder;
    DynamicManager manager = DynamicManager_.getInstance_(context);
    manager.setSourceId(widgetHolder.getSource().getId());
    view.setLoadingState(true);
    manager.getItems(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<List<Item>>() {
      @Override
      public void onDataRetrieved(@NonNull final List<Item> data, boolean isFromCache, @Nullable Exception exception) {
        view.setLoadingState(false);
        // The list swap and notifyDataSetChanged run together in one main-thread task, so
        // observers never see the new list before the change notice.
        new Handler(Looper.getMainLooper()).post(() -> {
          items = data;
          notifyDataSetChanged();
        });
      }

      @Override
      public void onDataNotRetrieved(Exception exception) {
        view.setLoadingState(false);
      }
    });
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Item getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    return items.get(position).getId();
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled page is reused as it is, so it is taken to come from the same layout; both text
    // views are rewritten on every call.
    View page = convertView != null ? convertView
        : LayoutInflater.from(context).inflate(R.layout.lp_dynamic_item_widget, parent, false);
    Item item = getItem(position);
    TextView name = page.findViewById(R.id.name);
    TextView description = page.findViewById(R.id.description);
    name.setText(item.getName());
    // The colour is read from the holder each time, so a changed tile view shows on the next
    // rebind.
    name.setTextColor(widgetHolder.getTileView().getTextColor());
    description.setText(item.getData().getDescription());
    description.setTextColor(widgetHolder.getTileView().getTextColor());
    return page;
  }
}
