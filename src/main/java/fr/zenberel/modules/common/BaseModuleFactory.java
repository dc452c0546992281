package fr.zenberel.modules.common;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Entry point of a module: it builds the module's fragment for a source and the dashboard view of
 * the module's widgets. Factories are registered in Config by their key, the module name of the
 * sources.
 */
public abstract class BaseModuleFactory {

    @NonNull
    public abstract String getKey();

    public abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source);

    /**
     * The elements the widget is customized with, or null when it has none.
     */
    @Nullable
    public List<WidgetCustomizationItem> getWidgetCustomizationInformation(@NonNull Context context, @NonNull WidgetHolder widgetHolder) {
        return null;
    }

    /**
     * The static view (title, icon, background) for the static render view, else the module's
     * dynamic view.
     */
    @Nullable
    public BaseWidgetView getWidgetView(@NonNull WidgetHolder widgetHolder, @NonNull ViewGroup parent) {
        if (widgetHolder.getRenderView() == WidgetHolder.STATIC_RENDER_VIEW_ID) {
            return staticWidgetView(widgetHolder, parent);
        }
        return buildDynamicWidgetView(widgetHolder, parent);
    }

    /**
     * The view of a widget that shows content. Modules without such a view show the static one.
     */
    protected BaseWidgetView buildDynamicWidgetView(@NonNull WidgetHolder widgetHolder, @NonNull ViewGroup parent) {
        return staticWidgetView(widgetHolder, parent);
    }

    private static BaseWidgetView staticWidgetView(WidgetHolder widgetHolder, ViewGroup parent) {
        return new StaticWidgetView(parent, widgetHolder.getTileView().getLayoutId(), R.layout.lp_common_static_widget);
    }
}
