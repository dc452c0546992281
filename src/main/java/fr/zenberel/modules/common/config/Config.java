package fr.zenberel.modules.common.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;

/**
 * The app configuration, read once from assets/config.json: the app id, the REST root, the city's
 * time zone and position, the tile layouts, the sources and the widgets. It also holds the module
 * factories, registered by their key.
 */
public class Config {

    public static final String ROOT_URL_PROPERTY = "zenberel.rootUrl";

    /**
     * Source of the elements that open no module, such as the dashboard's add tile.
     */
    @NonNull
    public static final Source FAKE_SOURCE = new Source();

    private static Config instance;

    private final Map<String, BaseModuleFactory> factories = new HashMap<>();

    private long id;
    private String rootUrl;
    private String timezone;
    private boolean userInClientTimeZone;
    private double latitude;
    private double longitude;
    private UiLayouts uiLayouts = new UiLayouts();
    private List<Source> sources = new ArrayList<>();
    private List<Widget> widgets = new ArrayList<>();

    public static void init(@NonNull Context context) throws IOException {
        try (InputStream in = context.getAssets().open("config.json")) {
            instance = CustomJacksonHttpMessageConverter.createObjectMapper().readValue(in, Config.class);
        }
    }

    public static Config getInstance() {
        return instance;
    }

    public void registerFactory(@NonNull BaseModuleFactory factory) {
        factories.put(factory.getKey(), factory);
    }

    @Nullable
    BaseModuleFactory getFactory(@Nullable String key) {
        return factories.get(key);
    }

    public long getId() {
        return id;
    }

    /**
     * The system property zenberel.rootUrl when it is set, else the configured root.
     */
    public String getRootUrl() {
        return System.getProperty(ROOT_URL_PROPERTY, rootUrl);
    }

    public DateTimeZone getTimezone() {
        return DateTimeZone.forID(timezone);
    }

    public boolean isUserInClientTimeZone() {
        return userInClientTimeZone;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public UiLayouts getUiLayouts() {
        return uiLayouts;
    }

    /**
     * New holders, in the configured order, each with the tile view of its layout.
     */
    @NonNull
    public List<WidgetHolder> getWidgets() {
        List<WidgetHolder> result = new ArrayList<>();
        for (Widget widget : widgets) {
            result.add(new WidgetHolder(widget.id, widget.title, widget.renderView, widget.showOnDashboard, widget.visible,
                    widget.order, getSource(widget.sourceId), widget.itemId, widget.categoryId, 0,
                    uiLayouts.getLayout(widget.layoutId), false));
        }
        return result;
    }

    @NonNull
    private Source getSource(long sourceId) {
        for (Source source : sources) {
            if (source.getId() == sourceId) {
                return source;
            }
        }
        return FAKE_SOURCE;
    }

    /**
     * A widget as config.json gives it.
     */
    private static class Widget {
        private int id;
        private String title;
        private long sourceId;
        private int layoutId;
        private int renderView;
        private boolean showOnDashboard = true;
        private boolean visible = true;
        private int order;
        private String itemId;
        private String categoryId;
    }
}
