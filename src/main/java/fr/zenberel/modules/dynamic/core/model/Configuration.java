/*
 * Holds a source's display settings and is the root of its category tree. Lookups walk depth-first
 * from this root: getCategory finds the first category listing an item's id, getParentCategory
 * finds a category's parent by identity, and getTileView combines both to climb from an item's
 * category towards the root until some level has a tile view.
 */
package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.dashboard.data.TileView;

import java.util.List;

public class Configuration extends Category {

  private int defaultZoneId;
  private List<Zone> zones;
  private String zonesLabel;
  private int displayType;
  private boolean displayTitle;
  private String placeholderUrl;
  private List<Filter> filter;
  private int tilePadding;
  private boolean enableMapView;
  private boolean displaySearch;
  private boolean displaySort;

  public boolean isEnableMapView() {
    return enableMapView;
  }

  @Nullable
  public List<Zone> getZones() {
    return zones;
  }

  @Nullable
  public String getZonesLabel() {
    return zonesLabel;
  }

  public int getDefaultZoneId() {
    return defaultZoneId;
  }

  public int getDisplayType() {
    return displayType;
  }

  public boolean isDisplayTitle() {
    return displayTitle;
  }

  @Nullable
  public String getPlaceholderUrl() {
    return placeholderUrl;
  }

  @Nullable
  public List<Filter> getFilter() {
    return filter;
  }

  public int getTilePadding() {
    return tilePadding;
  }

  @Nullable
  public Category getParentCategory(@Nullable Category category) {
    // The root has no parent, so passing this configuration itself gives null.
    if (category == null || category == this) return null;
    return recursiveGetParent(this, category);
  }

  @Nullable
  private Category recursiveGetParent(@NonNull Category rootCat, @NonNull Category itemCat) {
    if (rootCat.getCategories() == null) return null;
    for (Category cat : rootCat.getCategories()) {
      // Children are matched by reference, so only category objects from this same tree are found.
      if (cat == itemCat) return rootCat;
      Category parent = recursiveGetParent(cat, itemCat);
      if (parent != null) return parent;
    }
    return null;
  }

  @Nullable
  public Category getCategory(@Nullable Item item) {
    if (item == null) return null;
    return recursiveGetCategory(this, item);
  }

  @Nullable
  private Category recursiveGetCategory(@NonNull Category category, @NonNull Item item) {
    // A category's own ids are checked before its subcategories, so the root can match and the
    // first pre-order match wins when several categories list the item.
    if (category.getItems() != null && category.getItems().contains(item.getId())) {
      return category;
    }
    if (category.getCategories() != null) {
      for (Category cat : category.getCategories()) {
        Category tmp = recursiveGetCategory(cat, item);
        if (tmp != null) return tmp;
      }
    }
    return null;
  }

  @Nullable
  public TileView getTileView(Item item) {
    if (item == null) return null;
    // An item's own tile view takes precedence over any inherited from its categories.
    if (item.getTileView() != null) {
      return item.getTileView();
    }
    return recursiveGetTileView(getCategory(item));
  }

  @Nullable
  private TileView recursiveGetTileView(@Nullable Category category) {
    if (category == null) return null;
    if (category.getTileView() != null) {
      return category.getTileView();
    }
    // Each step up searches again from the root; an item in C under B gets B's tile view when C
    // has none and B has one.
    return recursiveGetTileView(getParentCategory(category));
  }

  public void setDefaultSort(@Nullable SortType sort) {
    // Writes the sort field inherited from Category.
    this.sort = sort;
  }

  public boolean isDisplaySearch() {
    return displaySearch;
  }

  public boolean isDisplaySort() {
    return displaySort;
  }
}
