package fr.zenberel.modules.common.map;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.MapUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * A Google map (a SupportMapFragment in this fragment's layout) with two buttons over it: the map
 * type and the user's position. The buttons show once the map is ready; subclasses get the map in
 * onMapReady.
 */
@EFragment
public abstract class MapFragment extends AbstractModuleFragment {

    @Nullable
    protected GoogleMap map;

    @ViewById
    protected ViewGroup buttonsContainer;

    @SystemService
    protected LocationManager locationManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lp_common_map_fragment, container, false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().mapToolbarEnabled(false));
        // replace: a view created again (back from the back stack) gets one map, not two.
        getChildFragmentManager().beginTransaction().replace(R.id.mapHost, mapFragment).commit();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapFragment.this.onMapReady(googleMap);
            }
        });
        return view;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @SuppressLint("MissingPermission")
    protected void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(false);
        if (checkLocationPermission()) {
            map.setMyLocationEnabled(true);
        }
        buttonsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until the map is ready.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void animateCamera(@NonNull CameraUpdate update) {
        if (map != null) {
            map.animateCamera(update);
        }
    }

    /**
     * Switches between the plan and the satellite view.
     */
    @Click
    protected void mapModeToggleImageClicked() {
        if (map != null) {
            map.setMapType(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * Centres the map on the last known position of the device, once the permission is granted.
     */
    @Click
    @SuppressLint("MissingPermission")
    protected void userLocationImageClicked() {
        if (map != null && requestLocationPermission()) {
            Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location != null) {
                animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), MapUtils.DEFAULT_ZOOM_LEVEL));
            }
        }
    }
}
