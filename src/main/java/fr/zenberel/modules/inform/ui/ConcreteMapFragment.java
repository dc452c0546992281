/*
 * Map fragment that centers the GoogleMap once it is ready, on the location argument or on the
 * client default zoom, and passes each camera-idle event to a single listener set by its parent.
 * setLocation re-centers it later, and getCurrentLocation reads back where the camera points.
 */
package fr.zenberel.modules.inform.ui;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.utils.MapUtils;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

/**
 * This MapFragment holds the GoogleMap.
 */
@EFragment
public class ConcreteMapFragment extends MapFragment {

    // Messages to our parents component
    private GoogleMap.OnCameraIdleListener moveCallback;

    /**
     * When null, onMapReady zooms with MapUtils.getZoomOnClient() instead of zooming on this
     * point.
     */
    @FragmentArg
    LatLng location;

    @Override
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        MapUtils.fakePosition(googleMap);

        MapsInitializer.initialize(getActivity());
        if (map != null) {
            animateCamera(location != null ? CameraUpdateFactory.newLatLngZoom(location, MapUtils.DEFAULT_ZOOM_LEVEL) : MapUtils.getZoomOnClient());
            // The wrapper reads moveCallback at each idle event, so a listener set after the map
            // is ready still receives events, and a null one is skipped.
            map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if(moveCallback != null) {
                        moveCallback.onCameraIdle();
                    }
                }
            });
        }
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    protected void setLocation(LatLng location) {
        // Before the map is ready the request is dropped, not queued, so onMapReady still centers
        // on the location argument.
        if(map != null) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(location, MapUtils.DEFAULT_ZOOM_LEVEL));
        }
    }

    public LatLng getCurrentLocation() {
        // Returns the camera center, which follows the user's pans; map must already be set.
        return map.getCameraPosition().target;
    }

    public void setMoveCallback(GoogleMap.OnCameraIdleListener moveCallback) {
        this.moveCallback = moveCallback;
    }
}
