/*
 * Describes one issue-report category as read from JSON: its id, name, dashboard tile, nested
 * subcategories, attached item, section types, and flags for the photo, address and description
 * inputs. When no tile view is set, the tile size falls back to 12 by 12. getCategory searches
 * only the direct children by id.
 */
package fr.zenberel.modules.inform.core.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InformCategory implements Serializable, TileInterface {

    private long id;
    private String name;
    private TileView tileView;
    /**
     * Child categories, which may nest further, and null when absent. getCategory and
     * InformConfiguration both walk this field with null checks.
     */
    private ArrayList<InformCategory> categories;
    private BaseItem data;
    private List<SectionType> sections;

    @JsonProperty("photos")
    private boolean photoMandatory;
    @JsonProperty("address")
    private boolean addressMandatory;
    @JsonProperty("description")
    private boolean descriptionMandatory;

    public long getId() {
        return id;
    }

    @Override
    public
    @Nullable
    String getName() {
        return name;
    }

    @Override
    public
    @Nullable
    TileView getTileView() {
        return tileView;
    }

    public
    @Nullable
    ArrayList<InformCategory> getCategories() {
        return categories;
    }

    public boolean isPhotoMandatory() {
        return photoMandatory;
    }

    public boolean isAddressMandatory() {
        return addressMandatory;
    }

    public boolean isDescriptionMandatory() {
        return descriptionMandatory;
    }

    @Override
    public int getHeight() {
        return tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return tileView != null ? tileView.getWidth() : 12;
    }

    @Nullable
    public List<SectionType> getSections() {
        return sections;
    }

    @Nullable
    public BaseItem getData() {
        return data;
    }

    public
    @Nullable
    InformCategory getCategory(long id) {
        // Only immediate children are checked, not deeper levels. The first match wins, so a
        // duplicate id resolves to the earliest entry, and null comes back when nothing matches or
        // there are no children.
        if (categories != null) {
            for (InformCategory informCategory : categories) {
                if (informCategory.id == id)
                    return informCategory;
            }
        }
        return null;
    }
}
