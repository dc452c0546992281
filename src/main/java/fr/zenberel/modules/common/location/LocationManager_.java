/*
 * Builds a LocationManager bound to a context. The constructor and rebind both store the context
 * and run init_, which fetches the platform location service and copies the context into the
 * inherited field.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;

public final class LocationManager_
    extends LocationManager
{
    private Context context_;

    private LocationManager_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationManager_ getInstance_(Context context) {
        return new LocationManager_(context);
    }

    private void init_() {
        locationManager = ((android.location.LocationManager) context_.getSystemService(Context.LOCATION_SERVICE));
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
