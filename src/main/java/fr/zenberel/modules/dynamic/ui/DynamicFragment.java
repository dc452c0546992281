/*
 * Loads the configuration and then the items, keeps only the items the current category lists,
 * sorts them, and rebuilds the rows on each data arrival, search edit or granted location
 * permission.
 */
package fr.zenberel.modules.dynamic.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Collections2;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.DynamicManager;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.model.SortType;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A page of the catalogue: the sub-categories of its category, then the category's items in the
 * category's sort order (the configuration's when the category has none). A sub-category opens its
 * own page, an item its web page. When the configuration enables it, a search box keeps the
 * matching items, those whose name matches first.
 */
@EFragment
public class DynamicFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<Object> {

  /**
   * The category of the page; null for the root, the configuration itself.
   */
  @FragmentArg
  Category category;

  @Bean
  protected DynamicManager manager;

  @ViewById
  protected EditText search;

  private final DynamicAdapter adapter = new DynamicAdapter();
  private Configuration configuration;
  private List<Item> items;
  /**
   * Keeps the location permission request to one per fragment instance.
   */
  private boolean locationRequested;

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.lp_dynamic_fragment, container, false);
  }

  @Override
  protected void afterViews() {
    UiUtils.addGrayDivider(recyclerView);
    adapter.setOnClickListener(this);
    recyclerView.setAdapter(adapter);
    stateDelegate.setEmptyText(R.string.lp_dynamic_empty);
    // Each edit rebuilds the rows from the items already loaded; nothing is fetched again.
    search.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

      @Override public void afterTextChanged(Editable s) {
        refreshUI();
      }
    });
    // The manager needs the source before load asks it for data.
    manager.setSourceId(sourceId);
    load(CacheStrategy.ASYNC_IF_NEEDED);
  }

  @Override
  protected void load(final int cacheStrategy) {
    // Shown until one of the callbacks refreshes the rows or reports an error.
    stateDelegate.setState(UIStateDelegate.UIState.LOADING);
    manager.getConfiguration(cacheStrategy, new CacheManager.CacheCallback<Configuration>() {
      @Override
      public void onDataRetrieved(@NonNull Configuration data, boolean isFromCache, @Nullable Exception exception) {
        configuration = data;
        // Items are asked for only after the configuration is stored, so refreshUI never sees
        // items without a configuration.
        manager.getItems(cacheStrategy, new CacheManager.CacheCallback<List<Item>>() {
          @Override
          public void onDataRetrieved(@NonNull List<Item> list, boolean isFromCache, @Nullable Exception exception) {
            items = list;
            refreshUI();
          }

          @Override
          public void onDataNotRetrieved(Exception exception) {
            // A failure here shows the error even though the configuration arrived.
            showError(exception);
          }
        });
      }

      @Override
      public void onDataNotRetrieved(Exception exception) {
        showError(exception);
      }
    });
  }

  /**
   * Runs at once when already on the UI thread, otherwise posted there; skipped after the view is
   * destroyed.
   */
  @UiThread(propagation = UiThread.Propagation.REUSE)
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  protected void refreshUI() {
    // The search text restored with the view comes before the data.
    if (items == null) return;
    // The root page reads its sub-categories, item ids and sort from the configuration.
    Category current = category != null ? category : configuration;
    List<Item> shown = new ArrayList<>();
    for (Item item : items) {
      // Membership by id: the order stays that of the fetched list, and a category without an id
      // list shows no items.
      if (current.getItems() != null && current.getItems().contains(item.getId())) {
        shown.add(item);
      }
    }
    // The category's sort wins; when both are null the items keep their fetched order.
    SortType sort = current.getSort() != null ? current.getSort() : configuration.getSort();
    // Asked once; a refusal leaves the list in its given order.
    if (sort == SortType.DISTANCE && !locationRequested) {
      locationRequested = true;
      // The answer comes back through onRequestLocationPermissionResult.
      requestLocationPermission();
    }
    if (sort != null) {
      shown = manager.getSortedCategory(shown, sort);
    }

    List<Object> rows = new ArrayList<>();
    String request = search.getText().toString();
    // Re-applied on every refresh so the box follows the configuration.
    search.setVisibility(configuration.isDisplaySearch() ? View.VISIBLE : View.GONE);
    if (configuration.isDisplaySearch() && StringUtils.hasLength(request)) {
      // While searching, sub-categories are left out: only shown items passing the search
      // predicate remain, reordered by the search ordering, so typing any text hides every
      // category row.
      rows.addAll(Item.getSearchOrdering(request).sortedCopy(Collections2.filter(shown, Item.getPredicateSearch(request))));
    } else {
      if (current.getCategories() != null) {
        rows.addAll(current.getCategories());
      }
      // Without a search, sub-categories come first, then the items.
      rows.addAll(shown);
    }
    adapter.replaceAll(rows);
    // EMPTY shows the empty text set in afterViews.
    stateDelegate.setState(rows.isEmpty() ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
  }

  @Override
  protected void onRequestLocationPermissionResult(boolean granted) {
    // A refusal changes nothing; the rows stay as last built.
    if (granted) {
      refreshUI();
    }
  }

  /**
   * Same threading and destroyed-view rules as refreshUI.
   */
  @UiThread(propagation = UiThread.Propagation.REUSE)
  @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
  protected void showError(Exception exception) {
    stateDelegate.error(exception);
  }

  @Override
  public void onItemClick(int position, Object row) {
    if (row instanceof Category) {
      // A sub-category opens a new page of this fragment, titled with the category's name.
      startFragment(DynamicFragment_.builder().category((Category) row).overrideTitle(((Category) row).getName()));
    } else {
      redirectDataModel(((Item) row).getData());
    }
  }

  @Override
  protected String getDefaultTitle() {
    // No title of its own; sub-pages get theirs through overrideTitle.
    return null;
  }
}
