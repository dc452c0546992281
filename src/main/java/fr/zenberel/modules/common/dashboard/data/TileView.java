/*
 * Holds a tile's layout, label placement, colours, images, size in grid units, removability and
 * four corner radii. These are set all at once by the full constructor, or filled in after the
 * empty one. Only the two colours have setters, and both take strings; every other value is fixed
 * after construction.
 */
package fr.zenberel.modules.common.dashboard.data;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.utils.ColorUtils;

import java.io.Serializable;

/**
 * Style and size of a tile. Width and height are in grid units (see TileUtil.getColumnsNumber),
 * the corner radii in dp. Colours are read from "#RRGGBB" strings in JSON.
 */
public class TileView implements Serializable {

    public enum LabelType {
        NONE, TOP, BOTTOM
    }

    private int layoutId;
    private LabelType labelType;
    private String type;
    @ColorInt
    private int backgroundColor;
    private ImageConfig icon;
    private ImageConfig backgroundImage;
    /**
     * Columns the tile spans; the grid's span lookup reads it through TileUtil.getSpan.
     */
    private int width;
    /**
     * In grid units, one unit being the screen width divided by the column count. For example,
     * height 2 on a 1080 px screen with 4 columns gives 2 × 270 = 540 px; setTileSize uses the
     * default height when this is not positive.
     */
    private int height;
    @ColorInt
    private int textColor;
    private boolean removable;
    /**
     * Corner radii in dp. applyRoundedCorners multiplies them by the density and uses one radius
     * when all four are equal.
     */
    private int radiusTopLeft;
    private int radiusTopRight;
    private int radiusBottomRight;
    private int radiusBottomLeft;

    /**
     * Leaves every field at its Java default (0, null, false) until filled.
     */
    public TileView() {
    }

    public TileView(int layoutId, LabelType labelType, String type, @ColorInt int backgroundColor, ImageConfig icon, ImageConfig backgroundImage,
                    int width, int height, @ColorInt int textColor, boolean removable,
                    int radiusTopLeft, int radiusTopRight, int radiusBottomRight, int radiusBottomLeft) {
        this.layoutId = layoutId;
        this.labelType = labelType;
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.icon = icon;
        this.backgroundImage = backgroundImage;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
        this.removable = removable;
        this.radiusTopLeft = radiusTopLeft;
        this.radiusTopRight = radiusTopRight;
        this.radiusBottomRight = radiusBottomRight;
        this.radiusBottomLeft = radiusBottomLeft;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public LabelType getLabelType() {
        return labelType;
    }

    @ColorInt
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Stores the int that ColorUtils.parseColor gives for the colour string.
     */
    public void setBackgroundColor(@Nullable String backgroundColor) {
        this.backgroundColor = ColorUtils.parseColor(backgroundColor);
    }

    @Nullable
    public ImageConfig getIcon() {
        return icon;
    }

    @Nullable
    public ImageConfig getBackgroundImage() {
        return backgroundImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @ColorInt
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(@Nullable String textColor) {
        this.textColor = ColorUtils.parseColor(textColor);
    }

    public boolean isRemovable() {
        return removable;
    }

    public int getRadiusTopLeft() {
        return radiusTopLeft;
    }

    public int getRadiusTopRight() {
        return radiusTopRight;
    }

    public int getRadiusBottomRight() {
        return radiusBottomRight;
    }

    public int getRadiusBottomLeft() {
        return radiusBottomLeft;
    }
}
