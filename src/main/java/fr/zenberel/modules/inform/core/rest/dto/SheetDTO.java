/*
 * Data-layer form of one sheet as received, exposing its category ids, comment, address,
 * coordinates, status key, images and creation date through read-only getters. Converter reads
 * each getter to build an InformSheet.
 */
package fr.zenberel.modules.inform.core.rest.dto;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Model representing a {@link fr.zenberel.modules.inform.core.model.InformSheet} in the data layer.
 */
public class SheetDTO {
    private long category;
    /**
     * Zero means no sub-category; Converter then uses category instead, so a sub-category id of 0
     * is never used.
     */
    private long subCategory;
    private String comment;
    private String address;
    /**
     * Converter treats latitude and longitude both at 0 as no position and leaves the sheet
     * without a LatLng.
     */
    private double latitude;
    private double longitude;
    private String status;
    /**
     * May be null; Converter then adds no photos, otherwise it copies each entry in order.
     */
    private ArrayList<String> images;
    private DateTime creationDate;

    public long getCategory() {
        return category;
    }

    public long getSubCategory() {
        return subCategory;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    @Nullable
    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    @Nullable
    public ArrayList<String> getImages() {
        return images;
    }

    @Nullable
    public DateTime getCreationDate() {
        return creationDate;
    }
}
