/*
 * Wraps an optional BaseItem and tile view, giving location, alphabetical and tile-layout code
 * fallbacks when either is absent, and supplies the Guava predicates and orderings used to search,
 * filter and sort item lists. The excluded-category predicate collects allowed ids from a Category
 * tree up front, and getCategories collects every category listing this item. Items are matched to
 * categories by id, which is 0 when no data is attached.
 */
package fr.zenberel.modules.dynamic.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Ordering;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class Item implements Serializable,
    CollectionUtils.LocalizedObject, CollectionUtils.AlphaSortable, TileInterface {

  @Nullable
  private BaseItem data;
  private TileView tileView;

  public long getId() {
    return data != null ? data.getId() : 0;
  }

  @Nullable
  @Override
  public String getName() {
    return data == null ? null : data.getName();
  }

  @Override public double getLatitude() {
    return data == null ? 0 : data.getLatitude();
  }

  @Override public double getLongitude() {
    return data == null ? 0 : data.getLongitude();
  }

  @Nullable
  public BaseItem getData() {
    return data;
  }

  public boolean hasGpsCoordinates() {
    return data != null && data.hasPosition();
  }

  @Nullable
  @Override
  public TileView getTileView() {
    return tileView;
  }

  /**
   * Without a tile view an item reports a default size of 12 in each dimension.
   */
  @Override
  public int getHeight() {
    return tileView != null ? tileView.getHeight() : 12;
  }

  @Override
  public int getWidth() {
    return tileView != null ? tileView.getWidth() : 12;
  }

  public static Predicate<Item> getPredicateSearch(@NonNull String request) {
    // Trimmed and lowercased once, when the predicate is built, so " Ski " matches a name,
    // description or formatted address containing "ski" in any case.
    final String requestLowerTrim = request.trim().toLowerCase();
    return new Predicate<Item>() {
      @Override
      public boolean apply(@Nullable Item input) {
        if (input == null || input.data == null) return false;
        String description = input.data.getDescription();
        String address = input.data.getAddress() == null ? null : input.data.getAddress().toFormattedString();

        // Since && binds tighter than ||, each clause null-checks one field before matching; any
        // single match passes the item.
        return input.getName() != null && input.getName().toLowerCase().contains(requestLowerTrim)
            || description != null && description.toLowerCase().contains(requestLowerTrim)
            || address != null && address.toLowerCase().contains(requestLowerTrim);
      }
    };
  }

  public static Ordering<Item> getSearchOrdering(@NonNull String request) {
    final String requestLowerTrim = request.trim().toLowerCase();
    return new Ordering<Item>() {
      @Override public int compare(@Nullable Item left, @Nullable Item right) {
        boolean leftPriority = left != null && left.getName() != null && left.getName().toLowerCase().contains(requestLowerTrim);
        boolean rightPriority = right != null && right.getName() != null && right.getName().toLowerCase().contains(requestLowerTrim);
        // Only whether the name contains the term counts: matching names come first and other
        // pairs tie, so a stable sort keeps the original order within each group.
        if (leftPriority == rightPriority) return 0;
        return leftPriority ? -1 : 1;
      }
    };
  }

  public static Predicate<Item> getPredicateInInterval(final Interval interval) {
    return new Predicate<Item>() {
      @Override
      public boolean apply(@Nullable Item item) {
        // Only items whose data is an Article can pass.
        return item != null && item.data instanceof Article && ((Article) item.data).overlaps(interval);
      }
    };
  }

  public static Predicate<Item> getPredicateExcludedCategories(
      @Nullable Category configuration, @Nullable Set<String> categoriesExcluded) {
    if (categoriesExcluded == null || categoriesExcluded.size() == 0)
      return Predicates.alwaysTrue();

    final HashSet<Long> ids = new HashSet<>();
    if (configuration != null) {
      // With no configuration the allowed-id set stays empty, so the predicate rejects every item.
      fillRecursive(configuration, categoriesExcluded, ids);
    }

    return new Predicate<Item>() {
      @Override
      public boolean apply(@Nullable Item input) {
        // An item passes when any non-excluded category lists it, even if an excluded one also
        // does.
        return input != null && ids.contains(input.getId());
      }
    };
  }

  private static void fillRecursive(@NonNull Category category,
                            @NonNull Set<String> excluded,
                            @NonNull HashSet<Long> ids) {
    // Only this category's own id is tested; its subcategories are still visited, so a
    // non-excluded child of an excluded category keeps its items.
    if (category.getItems() != null && !excluded.contains(String.valueOf(category.getId()))) {
      ids.addAll(category.getItems());
    }
    if (category.getCategories() != null) {
      for (Category subCategory : category.getCategories()) {
        fillRecursive(subCategory, excluded, ids);
      }
    }
  }

  @Nullable
  public DateTime getOrderingDate() {
    // An Article's computed last opening hours take precedence over the publish date; no data
    // gives null.
    DateTime date = data instanceof Article ? ((Article) data).computeLastOpenHours() : null;
    if (date == null && data != null) {
      date = data.getPublishDate();
    }
    return date;
  }

  public static Ordering<Item> getOrderingByEndDate() {
    return new Ordering<Item>() {
      @Override public int compare(@Nullable Item left, @Nullable Item right) {
        // Later dates sort first, and an item without a date sorts ahead of dated ones.
        DateTime rightDate = right == null ? null : right.getOrderingDate();
        DateTime leftDate = left == null ? null : left.getOrderingDate();
        if (rightDate == null && leftDate == null) return 0;
        if (rightDate == null) return 1;
        if (leftDate == null) return -1;
        // Comparing right against left is what puts later dates first.
        return rightDate.compareTo(leftDate);
      }
    };
  }

  /**
   * As getOrderingByEndDate, on the Article's start date, else the publish date.
   */
  public static Ordering<Item> getOrderingByStartDate() {
    // Each item maps to its date; nullsFirst, applied after the reverse, keeps undated items ahead
    // of dated ones.
    return Ordering.<DateTime>natural().reverse().nullsFirst().onResultOf(item -> {
      DateTime date = item.data instanceof Article ? ((Article) item.data).getStartDate() : null;
      return date == null && item.data != null ? item.data.getPublishDate() : date;
    });
  }

  public ArrayList<Category> getCategories(@NonNull Configuration configuration) {
    ArrayList<Category> categories = new ArrayList<>();
    recursiveGetCategories(configuration, categories);
    return categories;
  }

  private void recursiveGetCategories(@NonNull Category category, @NonNull ArrayList<Category> categories) {
    // Unlike Configuration.getCategory this does not stop at the first match: every listing
    // category, the root included, is added in pre-order.
    if (category.getItems() != null && category.getItems().contains(getId())) {
      categories.add(category);
    }

    if (category.getCategories() != null) {
      for (Category subCat : category.getCategories()) {
        recursiveGetCategories(subCat, categories);
      }
    }
  }
}
