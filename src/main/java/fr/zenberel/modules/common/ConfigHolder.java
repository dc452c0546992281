package fr.zenberel.modules.common;

import androidx.annotation.NonNull;

import fr.zenberel.modules.common.config.Source;

/**
 * Base of the configured elements of the app (widgets): an id, a title, whether it is shown, its
 * place among the others and the source that it opens.
 */
public class ConfigHolder {

    private final int id;
    private final String title;
    private final boolean visible;
    private int order;
    @NonNull
    private final Source source;

    public ConfigHolder(int id, String title, boolean visible, int order, @NonNull Source source) {
        this.id = id;
        this.title = title;
        this.visible = visible;
        this.order = order;
        this.source = source;
    }

    /**
     * Visible, in the first place.
     */
    public ConfigHolder(int id, String title, @NonNull Source source) {
        this(id, title, true, 0, source);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @NonNull
    public Source getSource() {
        return source;
    }
}
