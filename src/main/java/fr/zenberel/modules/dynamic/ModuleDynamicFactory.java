/*
 * Connects the dynamic module to the shared module framework: it names the module "dynamic",
 * supplies the generated fragment builder, and picks each dashboard widget's view and
 * customization data. Customization first uses identifiers the user stored for the widget's
 * source, then falls back to the holder's item id; view selection branches on the item id alone.
 */
package fr.zenberel.modules.dynamic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UserPreferencesManager;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.dynamic.ui.DynamicFragment_;
import fr.zenberel.modules.dynamic.ui.widget.BaseItemWidgetView;
import fr.zenberel.modules.dynamic.ui.widget.ItemWidgetAdapter;
import fr.zenberel.modules.dynamic.ui.widget.NumberWidgetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleDynamicFactory extends BaseModuleFactory {

  @NonNull @Override public String getKey() {
    return "dynamic";
  }

  /**
   * Context and source are not used, so every source gets a builder for the same generated
   * fragment class.
   */
  @Override public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(
      @NonNull Context context,
      @NonNull Source source) {
    return DynamicFragment_.builder();
  }

  @Nullable @Override
  public List<WidgetCustomizationItem> getWidgetCustomizationInformation(
      @NonNull Context context, @NonNull WidgetHolder widgetHolder) {
    // Preferences are keyed per source, so source id 42 reads "dynamic_preference_42"; Locale.US
    // keeps the digits ASCII whatever the device locale.
    Set<String> identifiers = new UserPreferencesManager().getIdentifiers(
        String.format(Locale.US, "dynamic_preference_%d", widgetHolder.getSource().getId()));
    // Stored identifiers win even when the holder also has an item id; each becomes one
    // RSS-category entry.
    if (CollectionUtils.hasItems(identifiers)) {
      List<WidgetCustomizationItem> result = new ArrayList<>();
      for (String identifier : identifiers) {
        result.add(new WidgetCustomizationItem("zenberel.CATEGORY.RSS", identifier));
      }
      return result;
    }

    if (widgetHolder.getItemId() != null) {
      List<WidgetCustomizationItem> result = new ArrayList<>();
      result.add(new WidgetCustomizationItem("zenberel.BASEITEMID", widgetHolder.getItemId()));
      return result;
    }

    // With neither stored identifiers nor an item id, the result is null rather than an empty
    // list.
    return null;
  }

  @Nullable @Override public BaseWidgetView getWidgetView(@NonNull WidgetHolder widgetHolder, @NonNull ViewGroup parent) {
    // A holder with an item id always gets the single-item view; only holders without one reach
    // the base factory here.
    if (widgetHolder.getItemId() != null) {
      return new BaseItemWidgetView(parent, widgetHolder);
    } else {
      return super.getWidgetView(widgetHolder, parent);
    }
  }

  @Override protected BaseWidgetView buildDynamicWidgetView(
      @NonNull WidgetHolder widgetHolder, @NonNull final ViewGroup parent) {
    // render view 2 shows the item count instead of a flipper
    if (widgetHolder.getRenderView() == 2) {
      return new NumberWidgetView(parent);
    } else {
      // Any other render view value gets a flipper whose pages come from an ItemWidgetAdapter
      // bound to this same holder.
      final FlippingWidgetView view = new FlippingWidgetView(
          parent, widgetHolder, R.layout.lp_common_widget_flipper_with_indicator);
      return view.setAdapter(new ItemWidgetAdapter(parent.getContext(), view, widgetHolder));
    }
  }
}
