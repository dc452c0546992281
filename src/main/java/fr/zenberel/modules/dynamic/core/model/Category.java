package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.dashboard.data.TileView;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the configuration tree: its sub-categories and the ids of its items, ordered by its
 * sort type.
 */
public class Category implements Serializable {

  private long id;
  private String name;
  private List<Category> categories;
  private List<Long> items;
  private TileView tileView;
  protected SortType sort;

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  @Nullable
  public List<Category> getCategories() {
    return categories;
  }

  @Nullable
  public List<Long> getItems() {
    return items;
  }

  @Nullable
  public TileView getTileView() {
    return tileView;
  }

  @Nullable
  public SortType getSort() {
    return sort;
  }
}
