package fr.zenberel.modules.common.config;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.BaseModuleFactory;

import java.util.Collections;
import java.util.Map;

/**
 * A source of content: one module (by its factory key) with its own settings.
 */
public class Source {

    private long id;
    private String module;
    private Map<String, String> parameters = Collections.emptyMap();

    public long getId() {
        return id;
    }

    @Nullable
    public String getString(String key) {
        return parameters.get(key);
    }

    /**
     * The factory registered under this source's module key, or null when none is.
     */
    @Nullable
    public BaseModuleFactory getFactory() {
        return Config.getInstance().getFactory(module);
    }
}
