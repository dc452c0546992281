package fr.zenberel.modules.common.category.checkable;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.config.ImageConfig;

/**
 * A row of CategoryCheckableActivity: a category and whether it is checked. The key is the id that
 * the activity returns; no row shows an icon.
 */
public class CategoryCheckable {

    private final String key;
    private final String name;
    private boolean checked;

    public CategoryCheckable(String key, String name, @Nullable ImageConfig icon, boolean checked) {
        this.key = key;
        this.name = name;
        this.checked = checked;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
