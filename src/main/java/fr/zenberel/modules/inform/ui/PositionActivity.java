/*
 * Lets the user pick a position on a map and returns it with a readable address. The map fragment
 * opens on the incoming location, and each time the camera stops, a background reverse geocode
 * turns the map centre into an address for the label. A submitted search runs a forward geocode on
 * its own thread and lists the results in rvAddress. Picking a result, or a successful reverse
 * geocode, updates the shared location and address fields, and the validate menu item returns both
 * to the caller. Views, extras and thread hops come from the AndroidAnnotations subclass, so
 * afterViews runs only once the layout is bound.
 */
package fr.zenberel.modules.inform.ui;

import static org.androidannotations.annotations.UiThread.Propagation.REUSE;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.ui.adapter.AddressAdapter;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "lp_inform_position_activity")
public class PositionActivity extends AbstractActivity implements
        MenuItem.OnMenuItemClickListener, GoogleMap.OnCameraIdleListener {

    /**
     * Created in afterViews; every method that touches it assumes afterViews has already run.
     */
    private ConcreteMapFragment concreteMapFragment;

    /**
     * Both start as the caller's values and are then overwritten by list picks and by reverse
     * geocoding; they are what validation returns.
     */
    @Extra
    String address;
    @Extra
    LatLng location;

    @ViewById
    RecyclerView rvAddress;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    TextView tvInfoAddress;

    /**
     * Set while a reverse geocode runs, so camera idle events that arrive meanwhile are dropped
     * rather than queued.
     */
    private boolean searching = false;
    private final AddressAdapter addressAdapter = new AddressAdapter();
    private SearchView searchView;
    private SearchViewDelegate searchViewDelegate;

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false below leaves SearchView's default submit handling in place; text
            // changes search nothing.
            search(query);
            searchViewDelegate.showHiddenIcon();
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            return false;
        }
    };

    private final SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            // Closing the search hides the results list; returning false keeps SearchView's usual
            // close behaviour.
            rvAddress.setVisibility(View.GONE);
            searchViewDelegate.showHiddenIcon();
            return false;
        }
    };

    @AfterViews
    public void afterViews() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // set toolbar and create home
        new ToolbarDelegate(toolbar).init(this);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The location extra goes to the fragment builder so the map opens on it.
        concreteMapFragment = ConcreteMapFragment_.builder().location(location).build();
        transaction.add(R.id.mapFragmentContainer, concreteMapFragment);
        transaction.commit();

        rvAddress.setAdapter(addressAdapter);
        addressAdapter.setOnClickListener(new ArrayListRecyclerAdapter.OnClickListener<Address>() {
            @Override
            public void onItemClick(int position, Address address) {
                // The picked Address becomes the current position: the search view collapses, the
                // list hides, and refreshLocation moves the map and label.
                PositionActivity.this.address = AddressAdapter.getCompleteAddress(address);
                PositionActivity.this.location = new LatLng(address.getLatitude(), address.getLongitude());
                PositionActivity.this.searchView.onActionViewCollapsed();
                rvAddress.setVisibility(View.GONE);

                refreshLocation();
            }
        });

        // Map fragment init
        concreteMapFragment.setMoveCallback(this);

        // Pushes the initial extras to the map and label once the views exist.
        refreshLocation();
    }

    @UiThread(propagation = REUSE)
    public void refreshLocation() {
        concreteMapFragment.setLocation(location);

        // The map is moved first, then the label, so both show the same location and address pair.
        refreshAddress();
    }

    @UiThread(propagation = REUSE)
    public void refreshAddress() {
        // A null or empty address hides the label instead of showing blank text.
        if (StringUtils.hasLength(address)) {
            tvInfoAddress.setText(address);
            tvInfoAddress.setVisibility(View.VISIBLE);
        } else {
            tvInfoAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Half-width in degrees of the box the search prefers; for a location of 48.85, 2.35 the box
     * runs from 47.95, 1.45 to 49.75, 3.25.
     */
    private static final double BOUNDING_BOX = 0.9;

    @UiThread(propagation = REUSE)
    public void updateAddresses(List<Address> results) {
        // replaceAll swaps the whole list, so each search shows only its own results.
        addressAdapter.replaceAll(results);
        rvAddress.setVisibility(View.VISIBLE);
    }

    public void search(final String searchQuery) {
        progressBar.setVisibility(View.VISIBLE);

        // execute search
        final Thread searchThread = new Thread() {
            @Override
            public void run() {
                final Geocoder geocoder = new Geocoder(PositionActivity.this);
                List<Address> addresses = null;

                try {
                    // A missing location, or one with a zero latitude or longitude, skips the
                    // boxed query; up to 50 results are asked for.
                    if (location != null && location.latitude != 0 && location.longitude != 0) {
                        addresses = geocoder.getFromLocationName(searchQuery, 50,
                                location.latitude - BOUNDING_BOX, location.longitude - BOUNDING_BOX,
                                location.latitude + BOUNDING_BOX, location.longitude + BOUNDING_BOX);
                    }

                    // No results in the box, or no box at all, falls back to an unbounded query on
                    // the same text.
                    if (CollectionUtils.isEmpty(addresses)) {
                        addresses = geocoder.getFromLocationName(searchQuery, 50);
                    }

                    if (addresses != null) {
                        // keep only addresses in FRANCE
                        for (int i = addresses.size() - 1; i >= 0; i--) {

                            if (!"FR".equalsIgnoreCase(addresses.get(i).getCountryCode())) {
                                addresses.remove(i);
                            }
                        }

                        // An all-foreign result set shows an empty list; a null result leaves the
                        // list as it was.
                        updateAddresses(addresses);
                    }
                } catch (final IOException e) {
                    showErrorMessage();
                }

                // cacher le loading
                setProgressBarVisible(false);
            }
        };
        searchThread.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lp_inform_position_menu, menu);

        final MenuItem valMenuItem = menu.findItem(R.id.menuValidate);
        valMenuItem.setOnMenuItemClickListener(this);
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(this, valMenuItem);

        //Search
        searchViewDelegate = new SearchViewDelegate();
        // searchView exists only after this runs, and the item click handler in afterViews uses
        // it.
        searchView = searchViewDelegate.addSearchViewToMenuItem(menu.findItem(R.id.action_search), menu);
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnCloseListener(closeListener);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menuValidate) {
            final Intent intent = new Intent();
            // Result keys are latlng and address; location stays null if none was given or
            // resolved.
            intent.putExtra("latlng", location);
            intent.putExtra("address", address);

            setResult(Activity.RESULT_OK, intent);
            finish();

            return true;
        }
        return false;
    }

    @Override
    public void onCameraIdle() {

        getAddressFromLocation(concreteMapFragment.getCurrentLocation());
    }

    @Background
    public void getAddressFromLocation(LatLng _location) {
        // A null position or a lookup already running returns at once, leaving the progress bar
        // untouched.
        if (_location != null && !searching) {
            try {
                searching = true;
                setProgressBarVisible(true);
                Geocoder geocoder = new Geocoder(PositionActivity.this);
                List<Address> addresses = geocoder.getFromLocation(
                        _location.latitude,
                        _location.longitude,
                        // get just a single address
                        1);

                if (CollectionUtils.hasItems(addresses)) {
                    // Fields change only when a match is found, so a failed lookup keeps the last
                    // resolved position for validation.
                    location = _location;
                    address = AddressAdapter.getCompleteAddress(addresses.get(0));

                    refreshAddress();
                }

                searching = false;
            } catch (final IOException e) {
                // The flag is cleared on failure too; otherwise no later camera stop would look
                // anything up.
                searching = false;
                showErrorMessage();
            }

            setProgressBarVisible(false);
        }
    }

    @UiThread(propagation = REUSE)
    public void showErrorMessage() {
        Toast.makeText(this, getString(R.string.lp_inform_no_connection), Toast.LENGTH_LONG).show();
    }

    @UiThread(propagation = REUSE)
    protected void setProgressBarVisible(boolean visible) {
        // Background lookups can finish after finish() was called, so the view is left alone then.
        if (!isFinishing()) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
