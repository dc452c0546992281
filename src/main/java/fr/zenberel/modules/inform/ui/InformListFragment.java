/*
 * Shows the user's sheets both as a list and as map markers, with an optional status filter.
 * afterViews fetches the configuration first; its callback creates the adapter and calls load,
 * whose result replaces sheets. A new list passes through addDraft (the sheet being edited, placed
 * first), filter (which narrows sheets into filteredSheets) and refreshUI, which feeds
 * filteredSheets to the adapter and to refreshMapMarkers; a new filter passes only through the
 * last two. The map arrives separately through onMapReady, so both refreshUI and onMapReady redraw
 * markers, each skipping what is not ready yet. The filter chooser and the configuration screen
 * report back through onActivityResult.
 */
package fr.zenberel.modules.inform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.inform.ui.adapter.SheetAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

/**
 * List of sheets
 */
@EFragment
public class InformListFragment extends BaseRecyclerViewFragment
        implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, ArrayListRecyclerAdapter.OnClickListener<InformSheet>{

    /**
     * Source of the profile, configuration, sheets and current draft; the subclass assigns it in
     * init_ before onCreate runs.
     */
    @Bean
    protected InformManager manager;

    private SheetAdapter adapter;
    /**
     * Full list from the last load, with the draft (when shown) at index 0; null until addDraft
     * first runs.
     */
    private ArrayList<InformSheet> sheets;
    /**
     * What the adapter and map display; with no filter set it is the same list object as sheets,
     * not a copy.
     */
    private ArrayList<InformSheet> filteredSheets = new ArrayList<>();
    /**
     * Statuses kept by filter(); null or empty means every sheet is shown.
     */
    private ArrayList<Status> filter;
    /**
     * Null until the configuration callback in afterViews runs; the adapter, addDraft, the filter
     * menu, onActivityResult and onItemClick all read it.
     */
    private InformConfiguration configuration;
    /**
     * Set by onMapReady; refreshMapMarkers does nothing while it is null.
     */
    @Nullable private GoogleMap map;

    /**
     * Request codes that let onActivityResult tell the filter chooser's result from the
     * configuration screen's.
     */
    private static final int FILTER_REQUEST_CODE = 684;
    private static final int CONFIGURATION_REQUEST_CODE = 5646;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.lp_inform_list_fragment, container, false);

        //dynamically add the map fragment
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions().mapToolbarEnabled(false));
        // The map fragment goes into R.id.map_container through this fragment's own fragment
        // manager; replace: a view created again (back from the back stack) gets one map, not two.
        // onMapReady arrives later and may come before or after the sheets have loaded.
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(this);

        return view;
    }

    @Override
    protected void afterViews() {
        //add a gray divider to the recyclerView
        UiUtils.addGrayDivider(recyclerView);

        // These run before configuration exists, so addDraft only creates the empty sheets list,
        // filter makes filteredSheets that same list, and refreshUI can at most redraw the map
        // because the adapter is still null.
        addDraft();
        filter();
        manager.setSourceId(sourceId);
        refreshUI();

        // Sheets are loaded only after the configuration is known, because load passes it to
        // retrieveSheets and addDraft needs it; on failure nothing is loaded and the error state
        // is shown.
        manager.retrieveConfiguration(CacheStrategy.ASYNC_IF_NEEDED, new CacheManager.CacheCallback<InformConfiguration>() {
            @Override
            public void onDataRetrieved(@NonNull InformConfiguration config, boolean isFromCache, @Nullable Exception exception) {
                // Assigned on the callback's thread while the adapter is built in a post to the UI
                // thread; load is called right away without waiting for that post.
                configuration = config;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new SheetAdapter(InformListFragment.this, configuration, manager);
                        recyclerView.setAdapter(adapter);
                    }
                });
                load(CacheStrategy.ASYNC_IF_NEEDED);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stateDelegate.error(exception);
                    }
                });
            }
        });

        // With no email in the profile the configuration screen opens at once; returning from it
        // triggers a fresh load in onActivityResult.
        if (!StringUtils.hasLength(manager.getProfile().getEmail())) {
            openConfiguration();
        }

    }

    @Override
    protected void load(int cacheStrategy) {
        // Sheets are requested for the profile's email, with the configuration passed along as it
        // currently stands.
        UserProfile profile = manager.getProfile();

        manager.retrieveSheets(profile.getEmail(), cacheStrategy, configuration, getContext(),
                new CacheManager.CacheCallback<ArrayList<InformSheet>>() {
                    @Override
                    public void onDataRetrieved(@NonNull ArrayList<InformSheet> result, boolean isFromCache, @Nullable Exception exception) {
                        // The fresh result replaces the list, so the draft is inserted again at
                        // the top and the filter reapplied. refreshUI posts to the UI thread when
                        // needed. The draft goes into a copy: the cache hands out the same list
                        // again.
                        sheets = new ArrayList<>(result);
                        addDraft();
                        filter();
                        refreshUI();
                    }

                    @Override
                    public void onDataNotRetrieved(Exception exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateDelegate.error(exception);
                            }
                        });
                    }
                });
    }

    /**
     * open configuration settings
     */
    private void openConfiguration() {
        startActivityForResult(new Intent(getContext(), InformConfigurationActivity.class), CONFIGURATION_REQUEST_CODE);
    }

    /**
     * add currently edited sheet to list
     */
    private void addDraft() {
        // Gives filter and refreshMapMarkers a non-null list even before the first load.
        if (sheets == null) {
            sheets = new ArrayList<>();
        }

        // The draft is listed only when its category is final: it is inserted at index 0 only if
        // the list configuration returns for its category is non-empty and the last entry has no
        // sub-categories. Example: a list [Roads, Potholes] where Potholes has no children puts
        // the draft first; if Potholes had children the draft is left out.
        InformSheet currentSheet = manager.getCurrentSheet();
        if (currentSheet != null && configuration != null) {
            ArrayList<InformCategory> categories = configuration.getCategories(currentSheet.getCategory());
            //if its last category has no sub-levels add it to sheets list
            if (CollectionUtils.hasItems(categories) && !CollectionUtils.hasItems(categories.get(categories.size() - 1).getCategories())) {
                sheets.add(0, currentSheet);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.lp_inform_list_menu, menu);
        // Tints the filter and configuration items with the toolbar's default color.
        ToolbarDelegate.applyToolBarMenuItemDefaultColor(getContext(), menu.findItem(R.id.menuFilter), menu.findItem(R.id.menuConfiguration));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter needs the configuration's statuses, so it waits for the configuration.
        if (item.getItemId() == R.id.menuFilter && configuration != null) {
            Intent intent = StatusChooserActivity_
                    .intent(getContext())
                    .statuses(configuration.getStatuses())
                    .get();
            // The current filter's status keys go to the chooser under SELECTED_CATEGORIES_IDS,
            // the same extra onActivityResult reads back.
            if (CollectionUtils.hasItems(filter)) {
                ArrayList<String> statusIds = new ArrayList<>();
                for (Status status : filter) {
                    statusIds.add(status.getKey());
                }
                intent.putExtra(StatusChooserActivity.SELECTED_CATEGORIES_IDS, statusIds);
            }

            startActivityForResult(intent, FILTER_REQUEST_CODE);
            return true;
        } else if (item.getItemId() == R.id.menuConfiguration) {
            openConfiguration();
            return true;
        }

        // Other items, and the filter item while configuration is still null, fall through to the
        // base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps, in order, the sheets whose status is in filter, matched with List.contains and so by
     * Status.equals. Example: sheets with statuses A, B, A and filter [A] give two sheets; an
     * empty or null filter aliases sheets instead.
     */
    private void filter() {
        if (!CollectionUtils.hasItems(filter)) {
            filteredSheets = sheets;
        } else {
            filteredSheets = new ArrayList<>();
            for (InformSheet sheet : sheets) {
                if (filter.contains(sheet.getStatus())) {
                    filteredSheets.add(sheet);
                }
            }
        }
    }

    /**
     * Runs inline on the UI thread and is posted otherwise, and is skipped once the view is
     * destroyed; the subclass's override does this dispatching. The list updates only when adapter
     * and configuration both exist, but markers are redrawn on every call.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void refreshUI() {
        if (isActivityFinished()) {
            return;
        }

        if (adapter != null && configuration != null) {
            adapter.setSheets(filteredSheets);
        }

        refreshMapMarkers();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (isActivityFinished()) {
            return;
        }

        // Markers are drawn here because sheets may have loaded before the map was ready.
        map = googleMap;
        refreshMapMarkers();
    }

    /**
     * (re)create map markers
     */
    @SuppressWarnings("ConstantConditions")
    public void refreshMapMarkers() {
        // Needs both a map and a list; clear drops the previous markers so each call rebuilds them
        // from filteredSheets.
        if (map != null && sheets != null) {
            map.clear();
            map.setOnMarkerClickListener(this);
            LatLngBounds latLngBounds = null;

            for (InformSheet sheet : filteredSheets) {
                // Sheets without a position or a status get no marker; the status supplies the
                // marker color.
                if (sheet.getLatLng() != null && sheet.getStatus() != null) {
                    // The first located sheet seeds a zero-size bounds that later sheets widen.
                    if (latLngBounds == null) {
                        latLngBounds = new LatLngBounds(sheet.getLatLng(), sheet.getLatLng());
                    } else {
                        latLngBounds = latLngBounds.including(sheet.getLatLng());
                    }
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(sheet.getLatLng())
                            .icon(MapUtils.getColoredLocationIcon(getContext(), sheet.getStatus().getColor()));

                    Marker marker = map.addMarker(markerOptions);
                    // The tag carries the sheet so onMarkerClick can open it.
                    marker.setTag(sheet);
                }
            }

            // Fits all markers with 32 px of padding; the zoom cap of 16 keeps a single marker
            // (zero-size bounds) from zooming in all the way. With no markers the camera goes to
            // MapUtils.getZoomOnClient instead.
            if (latLngBounds != null) {
                map.setMaxZoomPreference(16);
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 32));
            } else {
                map.moveCamera(MapUtils.getZoomOnClient());
            }
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_inform_my_inform);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reuses the list click path (onItemClick ignores the position); returning true consumes
        // the click so the map's default marker behavior does not run.
        onItemClick(0, (InformSheet) marker.getTag());
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser's ids are mapped back to the configuration's Status objects, in the
        // chooser's order, dropping unknown ids. Example: ids [b, x] with statuses [a, b] give
        // filter [b]. With no ids or no configuration the filter becomes null and all sheets show;
        // without result data the filter is left unchanged and the request goes to super.
        if (requestCode == FILTER_REQUEST_CODE && data != null) {
            ArrayList<String> selectedStatusesIds = data.getStringArrayListExtra(StatusChooserActivity.SELECTED_CATEGORIES_IDS);
            ArrayList<Status> selectedStatuses = null;

            if (selectedStatusesIds != null && configuration != null && configuration.getStatuses() != null) {
                selectedStatuses = new ArrayList<>();
                for (String selectedStatusId : selectedStatusesIds) {
                    for (Status status : configuration.getStatuses()) {
                        if (StringUtils.equals(status.getKey(), selectedStatusId)) {
                            selectedStatuses.add(status);
                            break;
                        }
                    }
                }
            }

            filter = selectedStatuses;
            filter();
            refreshUI();
        } else if (requestCode == CONFIGURATION_REQUEST_CODE) {
            // Any return from the configuration screen, whatever its result code, reloads with
            // ASYNC_ONLY.
            load(CacheStrategy.ASYNC_ONLY);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(int position, InformSheet item) {
        // Opens the detail screen with the last entry of the list the configuration returns for
        // the sheet's category; a null item or an empty list does nothing.
        if (item != null) {
            ArrayList<InformCategory> categories = configuration.getCategories(item.getCategory());
            if (categories.size() > 0) {
                startFragment(InformDetailFragment_.builder().sheet(item).configuration(configuration).category(categories.get(categories.size() - 1)));
            }
        }
    }
}
