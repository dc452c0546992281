/*
 * Holds one dashboard widget's setup on top of the shared ConfigHolder fields: how it renders,
 * whether it shows on the dashboard, an optional item and category id, a tile reference and the
 * TileView style it exposes through TileInterface. Identity rests on a random UUID set when the
 * object is built, which equals and hashCode both use. getCopy rebuilds a holder through the full
 * constructor, and getEmptyCopy then clears the ids on that copy. The item type is set only
 * through its setter.
 */
package fr.zenberel.modules.common.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.model.item.DynamicType;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * This class holds a widget style and widget configuration.
 * The widget can be associated to an object id of type {@link #getItemType()}.
 * */
public class WidgetHolder extends ConfigHolder implements TileInterface {

    /**
     * Value of render view when the widget use only title, icon and background color or image.
     * */
    public final static int STATIC_RENDER_VIEW_ID = 0;

    /**
     * Each new instance gets a fresh random UUID; only setUuid or generateUUID replace it.
     */
    private String uuid = UUID.randomUUID().toString();

    private int renderView;

    private boolean showOnDashboard;

    private String itemId;

    private String categoryId;

    private DynamicType itemType;

    private boolean ignoreTileCount = false;

    private long tileReference;

    @NonNull
    private TileView tileView;

    public WidgetHolder(int id, String title, int renderView, boolean showOnDashboard, boolean visible, int order, @NonNull Source source, String itemId, String categoryId, long tileReference, @NonNull TileView tileView, boolean ignoreTileCount) {
        super(id, title, visible, order, source);
        this.renderView = renderView;
        this.showOnDashboard = showOnDashboard;
        this.itemId = itemId;
        this.categoryId = categoryId;
        this.tileReference = tileReference;
        this.tileView=tileView;
        this.ignoreTileCount = ignoreTileCount;
    }

    /**
     * This shorter constructor leaves itemId, categoryId and itemType null, tileReference at 0 and
     * ignoreTileCount false.
     */
    public WidgetHolder(int id, String title, @NonNull Source source, int renderView, boolean showOnDashboard, @NonNull TileView tileView) {
        super(id, title, source);
        this.renderView = renderView;
        this.showOnDashboard = showOnDashboard;
        this.tileView = tileView;
    }

    public WidgetHolder getCopy(){
        // The uuid and itemType are not passed on, so the copy gets a new UUID and a null item
        // type and is not equal to this holder by UUID.
        return new WidgetHolder(getId(), getTitle(), renderView, showOnDashboard, isVisible(), getOrder(), getSource(), itemId, categoryId, tileReference, tileView, ignoreTileCount);
    }

    /**
     * It returns a copy of the widget but without the item and category ids.
     * */
    public WidgetHolder getEmptyCopy(){
        WidgetHolder copy = getCopy();
        // Only the copy loses its ids; this holder keeps its itemId and categoryId.
        copy.itemId = null;
        copy.categoryId = null;
        return copy;
    }

    public int getRenderView(){
        return renderView;
    }

    /**
     * It returns true if the widget shows its content on the dashboard.
     * */
    public boolean showOnDashboard(){
        return showOnDashboard;
    }

    /**
     * Generates a new UUID for this object.
     * */
    public void generateUUID(){
        uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Nullable
    public DynamicType getItemType() {
        return itemType;
    }

    public void setItemType(DynamicType itemType) {
        this.itemType = itemType;
    }

    @Override
    public boolean equals(Object obj){
        if(obj == null){
            return false;
        }else if(!(obj instanceof WidgetHolder)){
            return false;
        }else if(((WidgetHolder) obj).getUuid().equals(getUuid())){
            return true;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode(){
        // The hash comes from the UUID alone, so a holder kept in a HashSet or used as a HashMap
        // key should not get a new UUID while stored there.
        return getUuid().hashCode();
    }

    @Nullable
    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * A null or empty item id means not customized; for example "" gives false and "42" gives
     * true.
     */
    public boolean isCustomized() { return itemId != null && !itemId.isEmpty(); }

    public long getTileReference() {
        return tileReference;
    }

    public void setTileReference(long tileReference) {
        this.tileReference = tileReference;
    }

    @Override
    @NotNull
    public TileView getTileView(){
        return tileView;
    }

    public void setTileView(@NonNull TileView tileView) {
        this.tileView = tileView;
    }

    @Override
    @Nullable
    public String getName() {
        return getTitle();
    }

    @Override
    public int getHeight() {
        // If tileView is null despite its annotation, height and width both fall back to 12.
        return this.tileView != null ? tileView.getHeight() : 12;
    }

    @Override
    public int getWidth() {
        return this.tileView != null ? tileView.getWidth() : 12;
    }

    /**
     * Marks whether this widget is left out of the tile count.
     */
    public void setIgnoreTileCount(boolean ignoreTileCount) {
        this.ignoreTileCount = ignoreTileCount;
    }

    public boolean isIgnoreTileCount() {
        return ignoreTileCount;
    }
}
