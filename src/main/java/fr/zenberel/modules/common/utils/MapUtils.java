/*
 * Map helpers built on the configured city centre and on colour hues: a camera move to the centre,
 * tinted default markers, and a location source that reports the centre as the user's position.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;

public class MapUtils {

    public static final float DEFAULT_ZOOM_LEVEL = 15f;

    /**
     * The camera on the city centre of the configuration.
     */
    public static CameraUpdate getZoomOnClient() {
        // Config is read on each call, so the camera follows the current configuration values.
        LatLng centre = new LatLng(Config.getInstance().getLatitude(), Config.getInstance().getLongitude());
        return CameraUpdateFactory.newLatLngZoom(centre, DEFAULT_ZOOM_LEVEL);
    }

    /**
     * The default marker in the hue of the colour.
     */
    public static BitmapDescriptor getColoredLocationIcon(Context context, @ColorInt int color) {
        float[] hsv = new float[3];
        // Only the hue survives: for example 0xFF2196F3 gives a hue near 207, and any saturation
        // or brightness of the colour is lost.
        Color.colorToHSV(color, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    public static BitmapDescriptor getPrimaryColoredLocationIcon(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, value.data holds the final colour when colorPrimary resolves to a
        // plain colour.
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return getColoredLocationIcon(context, value.data);
    }

    /**
     * The map's my-location layer gets the city centre as the user's position.
     */
    public static void fakePosition(GoogleMap map) {
        map.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                Location location = new Location("config");
                location.setLatitude(Config.getInstance().getLatitude());
                location.setLongitude(Config.getInstance().getLongitude());
                // The centre is pushed once on activation; nothing sends later updates.
                listener.onLocationChanged(location);
            }

            // Nothing to stop, since activate schedules no updates.
            @Override
            public void deactivate() {
            }
        });
    }
}
