/*
 * Holds the issue report the user is filling in: photo strings, a location, an address, the chosen
 * category id, a description, a status and a date. The location is kept as two doubles and exposed
 * as a LatLng, with (0, 0) meaning no location.
 */
package fr.zenberel.modules.inform.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class InformSheet implements Serializable {
    /**
     * getPhotos returns the list itself, so callers add and remove photos on it directly.
     */
    public static final int PHOTO_LIMIT = 4;
    private final ArrayList<String> photos = new ArrayList<>();
    private double latitude, longitude;
    private String address;
    private boolean addressSetByUser = false;
    private long category;
    private String description;
    private Status status;
    private DateTime date;

    @NonNull
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public
    @Nullable
    LatLng getLatLng() {
        // Only both coordinates being exactly 0 counts as no location and gives null. Any other
        // pair, including one with a single zero coordinate, builds a LatLng.
        if (!(latitude == 0 && longitude == 0)) {
            return new LatLng(latitude, longitude);
        }
        return null;
    }

    public void setLatLng(@Nullable LatLng latLng) {
        // Null clears the location by storing (0, 0), which getLatLng then reads back as null.
        this.latitude = latLng == null ? 0 : latLng.latitude;
        this.longitude = latLng == null ? 0 : latLng.longitude;
    }

    public
    @Nullable
    String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isAddressSetByUser() {
        return addressSetByUser;
    }

    public void setAddressSetByUser(boolean addressSetByUser) {
        this.addressSetByUser = addressSetByUser;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public
    @Nullable
    String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public
    @Nullable
    Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public
    @Nullable
    DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }
}
