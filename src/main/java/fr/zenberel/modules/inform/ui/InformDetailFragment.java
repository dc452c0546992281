/*
 * Shows one report sheet for a category and lets the user edit and send it while it is still a
 * draft. onCreateView builds a photo, address or description block for each section the category
 * lists, plus contact fields that write into the profile and either a send button or a status
 * line. The location listener, the photo pickers and the position screen write into the shared
 * sheet, then refresh the views through refreshPosition or refreshPhotos. The send button runs
 * validate, which may ask the user to confirm the address and then runs send, which reports the
 * sheet through the manager. onPause stores the sheet and profile in the manager, and a fragment
 * created without a sheet argument takes them back from there.
 */
package fr.zenberel.modules.inform.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.core.model.SectionType;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.inform.ui.adapter.AddressAdapter;
import fr.zenberel.modules.inform.ui.adapter.PhotoAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

@EFragment
public class InformDetailFragment extends AbstractModuleFragment implements OnMapReadyCallback {

    /**
     * Suffix added to the title of a block that the category makes mandatory, so "Photos" would
     * read "Photos (*)".
     */
    private static final String MANDATORY = " (*)";

    /**
     * The category decides which blocks are built and which are mandatory. The configuration
     * supplies the category hierarchy, the postcodes and the success screen settings.
     */
    @FragmentArg
    protected InformCategory category;
    @FragmentArg
    protected InformConfiguration configuration;
    /**
     * May arrive null; onCreateView then takes the manager's current sheet, and every later method
     * relies on it being set.
     */
    @FragmentArg
    protected InformSheet sheet;

    @Bean
    InformManager manager;

    /**
     * Loaded from the manager in onCreateView; the contact fields write each keystroke straight
     * into it.
     */
    protected UserProfile profile;

    /**
     * These view fields stay null unless the matching section block is built, and validate and
     * afterViews test them against null to tell whether that block exists.
     */
    @Nullable
    private PhotoAdapter photoAdapter;
    @Nullable
    private GoogleMap map;
    @Nullable
    private RecyclerView photos;
    @Nullable
    private TextView joinedPhotoNumber;
    @Nullable
    private TextView address;
    @Nullable
    private TextView descriptionNumber;
    @Nullable
    private EditText description;
    /**
     * Always looked up from the root layout; validate refuses to send while it is unchecked.
     */
    private CheckBox rgpdAgreement;
    /**
     * True when the sheet has no status or its status key is DRAFT. It decides whether the contact
     * fields, the send button, the edit listeners and the map clicks are active, and whether
     * onPause saves the sheet.
     */
    private boolean editable;

    /**
     * Kept so that onPause can remove the location listener.
     */
    @Nullable
    private LocationManager locationManager;

    /**
     * Request codes used to route permission results and activity results back to the right step;
     * any other code goes to the superclass.
     */
    private static final int REQUEST_PERMISSION_FROM_CAMERA_CODE = 1657;
    private static final int REQUEST_PERMISSION_FROM_GALLERY_CODE = 1658;

    public static final int REQUEST_IMAGE_CAPTURE = 454;
    private static final int REQUEST_POSITION = 654;
    public static final int REQUEST_PICK_IMAGE = 684;

    /**
     * MediaStore entry created before the camera opens; the camera writes the picture into it. It
     * is cleared once the result arrives and deleted if the capture is cancelled.
     */
    @Nullable
    private Uri mCurrentPhoto;

    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {
            // Only the first fix is used: once the sheet has coordinates, whether from a fix or
            // from the position screen, later fixes are ignored.
            if (location != null && sheet.getLatLng() == null) {
                sheet.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                // The Geocoder lookup blocks, so it runs on a new thread. refreshPosition is
                // annotated to run on the UI thread, so calling it from here posts the view update
                // there.
                new Thread() {

                    @Override
                    public void run() {
                        Geocoder geoCoder = new Geocoder(getActivity());
                        try {
                            // Asks for at most one match. The complete address of that match
                            // becomes the sheet address, flagged as not set by the user so that
                            // validate asks for confirmation.
                            List<Address> matches = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (CollectionUtils.hasItems(matches)) {
                                sheet.setAddress(AddressAdapter.getCompleteAddress(matches.get(0)));
                                sheet.setAddressSetByUser(false);
                            }
                        } catch (IOException e) {
                            // ignore
                        }
                        // Runs even when geocoding fails; since the coordinates are now set, the
                        // text then reads that no address was found for the position.
                        refreshPosition();
                    }
                }.start();
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {
            // Posted to the UI thread because it may show a dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    // The prompt appears when either the GPS or the network provider is off, not
                    // only when both are.
                    if (locationManager != null && (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                        // The user is prompted only while the sheet still has no address.
                        if (sheet.getAddress() == null) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.lp_inform_gps_disabled_message).setCancelable(false).setPositiveButton(getActivity().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    // NO_HISTORY keeps the settings screen out of the back stack
                                    // once the user leaves it.
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(getActivity().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
            });
        }
    };

    @Nullable
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Stored so that onPause can stop location updates.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (sheet == null) {
            // reprise state
            sheet = manager.getCurrentSheet();
        }

        // The profile comes from the manager, so contact details typed on a previous sheet
        // reappear here.
        profile = manager.getProfile();

        // A status key of DRAFT, or no status at all, gives an editable form. Any other key gives
        // a read-only view with the creation date and status.
        editable = (sheet.getStatus() == null || Status.DRAFT.equals(sheet.getStatus().getKey()));

        final View root = inflater.inflate(R.layout.lp_inform_detail_fragment, container, false);

        TextView categoryView = root.findViewById(R.id.categoryName);
        // Index 0 is shown as the category and index 1 as the subcategory. With one level the
        // subcategory group is hidden, and with none the category text keeps its layout default.
        final ArrayList<InformCategory> categoryHierarchy = configuration.getCategories(sheet.getCategory());
        if (categoryHierarchy.size() >= 1) {
            categoryView.setText(categoryHierarchy.get(0).getName());
        }

        final TextView subCategoryView = root.findViewById(R.id.subCategoryName);
        if (categoryHierarchy.size() >= 2) {
            subCategoryView.setText(categoryHierarchy.get(1).getName());
        } else {
            root.findViewById(R.id.subCategoryGroup).setVisibility(View.GONE);
        }

        final ViewGroup blocks = root.findViewById(R.id.blocks);

        // Blocks are added in the order the category lists its sections. A section that is not
        // listed leaves its view fields null.
        if (CollectionUtils.hasItems(category.getSections())) {
            for (final SectionType sectionType : category.getSections()) {
                switch (sectionType) {
                    case PHOTO:
                        createPhotoBlock(blocks);
                        break;
                    case ADDRESS:
                        createAddressBlock(blocks);
                        break;
                    case DESCRIPTION:
                        createDescriptionBlock(blocks);
                        break;
                    default:
                        // sections inconnues : on ignore
                        break;
                }
            }
        }

        // Assigned here, outside any section block, because validate reads it on every send.
        rgpdAgreement = root.findViewById(R.id.rgpdAgreement);

        // Each field is filled from the profile before its watcher is attached, so the prefill
        // itself does not write back into the profile.
        if (editable) {
            final TextView lastName = root.findViewById(R.id.lastName);
            lastName.setText(profile.getLastName());

            lastName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    profile.setLastName(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            final TextView firstName = root.findViewById(R.id.firstName);
            firstName.setText(profile.getFirstName());
            firstName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    profile.setFirstName(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            final TextView email = root.findViewById(R.id.email);
            email.setText(profile.getEmail());
            email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    profile.setEmail(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            final TextView phone = root.findViewById(R.id.phone);
            phone.setText(profile.getPhone());
            phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    profile.setPhone(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            // A sent sheet hides the contact block entirely.
            root.findViewById(R.id.contactBlock).setVisibility(View.GONE);
        }

        // The status block appears only for sent sheets, showing the creation date and the status
        // name on the status colour.
        if (editable) {
            root.findViewById(R.id.statusBlock).setVisibility(View.GONE);
        } else {
            TextView date = root.findViewById(R.id.date);
            date.setText(getString(R.string.lp_inform_create_on, DateUtils.formatShortDate(sheet.getDate())));

            TextView status = root.findViewById(R.id.status);
            status.setText(sheet.getStatus().getName());
            status.setBackgroundColor(sheet.getStatus().getColor());
        }

        // Only an editable sheet gets a send action, and it runs validate rather than sending
        // directly.
        TextView send = root.findViewById(R.id.send);
        if (editable) {
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    validate();
                }
            });
        } else {
            send.setVisibility(View.GONE);
        }


        return root;
    }

    /**
     * Builds the photo list and its counter. The adapter is given this fragment, the sheet and the
     * editable flag.
     */
    private void createPhotoBlock(ViewGroup blocks) {
        View block = LayoutInflater.from(blocks.getContext()).inflate(R.layout.lp_inform_block_photo, blocks, false);
        blocks.addView(block);

        TextView joinedPhotosTitle = block.findViewById(R.id.joinedPhotosTitle);
        if (category.isPhotoMandatory()) {
            joinedPhotosTitle.setText(getString(R.string.lp_inform_joined_photos) + MANDATORY);
        }

        joinedPhotoNumber = block.findViewById(R.id.joinedPhotoNumber);

        photoAdapter = new PhotoAdapter(this, sheet, editable);
        photos = block.findViewById(R.id.photos);
        photos.setHasFixedSize(true);
        photos.setAdapter(photoAdapter);

        View group = block.findViewById(R.id.photoGroup);
        // A read-only sheet with no photos hides the photo group instead of showing an empty list.
        if (!editable && sheet.getPhotos().size() == 0) {
            group.setVisibility(View.GONE);
        }

        // Needs photoAdapter and joinedPhotoNumber, both set just above.
        refreshPhotos();
    }

    /**
     * Builds the address text, the change button and a lite map. Tapping the map or the button
     * opens the position screen.
     */
    private void createAddressBlock(ViewGroup blocks) {
        View block = LayoutInflater.from(blocks.getContext()).inflate(R.layout.lp_inform_block_address, blocks, false);
        blocks.addView(block);

        TextView addressTitle = block.findViewById(R.id.addressTitle);
        if (category.isAddressMandatory()) {
            addressTitle.setText(getString(R.string.lp_inform_address) + MANDATORY);
        }

        // A non-null address field is how afterViews and validate know that this block exists.
        address = block.findViewById(R.id.address);

        TextView modifyAddress = block.findViewById(R.id.modifyAddress);
        if (editable) {
            modifyAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    modifyAddress();
                }
            });
        } else {
            modifyAddress.setVisibility(View.GONE);
        }
        // The map replaces any earlier one in this fragment's own fragment manager. onMapReady
        // arrives later, so this refreshPosition call only fills the address text.
        GoogleMapOptions options = new GoogleMapOptions().liteMode(true).mapToolbarEnabled(false);
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);

        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        mapFragment.getMapAsync(this);

        refreshPosition();
    }

    /**
     * Builds the description field with its character counter. In an editable sheet every change
     * is copied into the sheet.
     */
    private void createDescriptionBlock(ViewGroup blocks) {
        View block = LayoutInflater.from(blocks.getContext()).inflate(R.layout.lp_inform_block_description, blocks, false);
        blocks.addView(block);

        TextView descriptionTitle = block.findViewById(R.id.descriptionTitle);
        if (category.isDescriptionMandatory()) {
            descriptionTitle.setText(getString(R.string.lp_inform_description) + MANDATORY);
        }

        descriptionNumber = block.findViewById(R.id.descriptionNumber);

        description = block.findViewById(R.id.description);
        // The watcher is attached before the initial setText below, so in an editable sheet
        // loading the saved text also passes through it.
        if (editable) {
            description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reads the text back from the field and updates the counter after every
                    // change.
                    sheet.setDescription(description.getText().toString());
                    refreshDescriptionNumber();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            // A read-only sheet keeps the text visible but not focusable, so it cannot be edited.
            description.setFocusable(false);
        }

        description.setText(sheet.getDescription());

        // Needed for the read-only case, which has no watcher to update the counter.
        refreshDescriptionNumber();
    }


    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_inform_detail_title);
    }

    /**
     * Runs once the views exist. Live location is requested only for an editable sheet that has an
     * address block.
     */
    @AfterViews
    void afterViews() {
        // sourceId comes from the parent class and is handed to the manager before anything is
        // sent.
        manager.setSourceId(sourceId);

        if (sheet != null && editable) {
            // location "live" pour remplissage des infos adresse
            if (address != null && requestLocationPermission()) {
                // Runs now only when requestLocationPermission returns true;
                // onRequestLocationPermissionResult also calls localizeUser when it reports a
                // grant.
                localizeUser();
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows an error dialog and stops. A mandatory rule
     * applies only when its block exists. The photo check uses the sheet's photo list, while the
     * description check reads the text field itself.
     */
    private void validate() {
        if ((photos != null && category.isPhotoMandatory() && sheet.getPhotos().size() <= 0)
                || (address != null && category.isAddressMandatory() && !StringUtils.hasLength(sheet.getAddress()))
                || (description != null && category.isDescriptionMandatory() && !StringUtils.hasLength(description.getText().toString()))
                || !profile.isValid()
                || !rgpdAgreement.isChecked()) {
            DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_inform_mandatory));
            return;
        }

        // The email must pass isValidMail on every send.
        if (!StringUtils.isValidMail(profile.getEmail())) {
            DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_common_invalid_email));
            return;
        }

        // The phone number is optional and is checked only when it is not empty.
        if (StringUtils.hasLength(profile.getPhone()) && !StringUtils.isValidFrenchPhone(profile.getPhone())) {
            DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_inform_invalid_phone));
            return;
        }

        // The address must contain at least one configured postcode as a substring. For example,
        // with postcodes "75001" and "75002", "3 rue X, 75002 Paris" passes. A null list skips the
        // check, while an empty list rejects any non-empty address.
        if (address != null
                && configuration.getPostcodes() != null
                && StringUtils.hasLength(sheet.getAddress())) {

            boolean ok = false;

            for (String postcode : configuration.getPostcodes()) {
                if (sheet.getAddress().contains(postcode)) {
                    ok = true;
                    break;
                }
            }

            if (!ok) {
                DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_inform_too_far));
                return;
            }
        }

        // An address that came from geocoding must be confirmed by the user. One chosen on the
        // position screen has the user flag set and goes straight to send.
        if (address != null
                && sheet.getAddress() != null
                && !sheet.isAddressSetByUser()) {

            showAddressConfirmationAlert();
            return;
        }

        send();



    }

    /**
     * Runs on the UI thread, reusing it when already there, and is skipped once the view is
     * destroyed. Confirming calls send directly without running validate again, while cancelling
     * only closes the dialog.
     */
    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showAddressConfirmationAlert() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.lp_inform_check_address_title)
                .setMessage(sheet.getAddress())
                .setPositiveButton(R.string.lp_inform_check_address_confirm, (dialog, which) -> send())
                .setNegativeButton(R.string.lp_inform_check_address_cancel, null)
                .create()
                .show();
    }

    private void send() {
        // Ids are sent as strings, and a missing level becomes an empty string. A hierarchy with
        // ids 12 then 34 gives "12" and "34"; with only 12 it gives "12" and "".
        final ArrayList<InformCategory> categoryHierarchy = configuration.getCategories(sheet.getCategory());
        String categoryId = categoryHierarchy.size() >= 1 ? String.valueOf(categoryHierarchy.get(0).getId()) : "";
        String subCategoryId = categoryHierarchy.size() >= 2 ? String.valueOf(categoryHierarchy.get(1).getId()) : "";

        // Hides the keyboard so it does not stay over the progress dialog.
        UiUtils.hideKeyboard(getView());

        // Open "loading" dialog
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.lp_inform_sending_in_progress));
        // The progress dialog cannot be dismissed by the user; only the two callbacks below close
        // it.
        dialog.setCancelable(false);
        dialog.show();

        // Once data is loaded -> pass it to the view & stop loading dialog
        manager.reportIssue(categoryId, subCategoryId, sheet, profile, new CacheManager.CacheCallback<String>() {
            // Both branches post their work to the UI thread because they change fragments and
            // dialogs.
            @Override
            public void onDataRetrieved(@NonNull final String data, final boolean fromCache, @Nullable final Exception error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment stack is changed first, then the success screen opens with
                        // the configuration's message and user-issues flag.
                        removeFragment(3);
                        startFragment(SuccessFragment_.builder().successMessage(configuration.getSuccessMessage()).showUserIssues(configuration.isShowUserIssues()));
                        // The saved sheet is cleared after a successful send, so a later
                        // recreation does not reopen the report that was just sent. onPause comes
                        // after this, so it must keep only the profile.
                        editable = false;
                        // Stores the profile so its contact details are still there for the next
                        // report.
                        manager.setProfile(profile);
                        manager.setCurrentSheet(null);
                        dialog.cancel();
                    }
                });
            }

            @Override
            public void onDataNotRetrieved(final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the sheet and the editable flag stay unchanged, so the user
                        // can press send again.
                        DialogUtils.showErrorDialog(getContext(), getString(R.string.rest_errorGeneric));
                        dialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Opens the position screen with the current coordinates and address; its answer comes back in
     * onActivityResult under REQUEST_POSITION.
     */
    private void modifyAddress() {
        startActivityForResult(PositionActivity_.intent(getActivity()).location(sheet.getLatLng()).address(sheet.getAddress()).get(), REQUEST_POSITION);
    }

    /**
     * Stops location updates. For an editable sheet it also stores the sheet and profile so that a
     * recreated fragment can resume them. After a successful send, editable is false, so the sheet
     * cleared there is not stored again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (locationManager != null){
            locationManager.removeUpdates(locationListener);
        }

        if (sheet != null && editable) {
            // state pour fragment pos
            manager.setCurrentSheet(sheet);
            manager.setProfile(profile);
        }
    }

    /**
     * Looks up its own LocationManager and removes any pending request for the listener before
     * asking for a new single fix.
     */
    private void localizeUser() {
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);

            if (checkLocationPermission()){
                try {
                    final Criteria criteria = new Criteria();
                    // Medium horizontal accuracy lets the system pick a provider. A null looper
                    // delivers the callback on the calling thread.
                    criteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);

                    locationManager.requestSingleUpdate(criteria, locationListener, null);
                } catch (Throwable locationException) {
                    // security exception, ignored
                }
            }
        }
    }

    /**
     * A refusal does nothing, so the sheet keeps no position until the user sets one.
     */
    @Override
    protected void onRequestLocationPermissionResult(final boolean granted) {
        if (granted) {
            localizeUser();
        }
    }

    /**
     * Offers two choices: item 0 is the camera and item 1 is the gallery. When a permission is
     * missing it is requested instead, and onRequestPermissionsResult continues the same path once
     * the permission is present.
     */
    public void getPhoto() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setItems(new CharSequence[]{getString(R.string.lp_inform_photo_from_camera), getString(R.string.lp_inform_photo_from_library)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera path needs both storage write and camera permissions.
                        if (checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) && checkPermissions(Manifest.permission.CAMERA)) {
                            requestPhotoFromCamera();
                        } else {
                            requestPermissions(new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            }, REQUEST_PERMISSION_FROM_CAMERA_CODE);
                        }
                        dialog.cancel();
                        break;
                    case 1:
                        if (checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            requestPhotoFromGallery();
                        } else {
                            requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, REQUEST_PERMISSION_FROM_GALLERY_CODE);
                        }
                        dialog.cancel();
                        break;
                }

            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setTitle(getString(R.string.lp_inform_select_photo));
        dialogBuilder.show();
    }

    /**
     * Does nothing when no app can take a picture, and in that case no MediaStore entry is
     * created. Otherwise an empty image entry is inserted and passed as the output, with grant
     * flags so that the camera app can write to it.
     */
    private void requestPhotoFromCamera() {
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            final ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            mCurrentPhoto = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhoto);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * Lets the user pick any image type; the chosen URI comes back under REQUEST_PICK_IMAGE.
     */
    private void requestPhotoFromGallery() {
        final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
    }

    /**
     * Turns a content URI into a file path by reading the DATA column of the first row. It returns
     * null when the query yields no cursor, and the cursor is closed in every case.
     */
    public static String getRealPathFromUri(final Context context, final Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Results are routed by request code. Each branch updates the sheet first, then refreshes only
     * the views that changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK && mCurrentPhoto != null) {
                // The stored value is a file path, not the URI, so camera and gallery photos are
                // kept in the same form.
                sheet.getPhotos().add(getRealPathFromUri(getContext(), mCurrentPhoto));
                mCurrentPhoto = null;
                refreshPhotos();
                // Scrolls to the last item, which is the photo just added.
                photos.scrollToPosition(photoAdapter.getItemCount() - 1);
            } else if (mCurrentPhoto != null) {
                // The capture was cancelled: the empty entry inserted for it is removed.
                getActivity().getContentResolver().delete(mCurrentPhoto, null, null);
                mCurrentPhoto = null;
            }
        } else if (requestCode == REQUEST_PICK_IMAGE){
            // The gallery result is used only when the fragment is still attached. A null URI, a
            // null path or a file that does not exist is dropped without any message.
            if (resultCode == Activity.RESULT_OK && isAdded()) {
                Uri pickedImage = intent.getData();
                if (pickedImage != null){
                    String imagePath = getRealPathFromUri(getContext(), pickedImage);
                    if (imagePath != null) {
                        File selectedImage = new File(imagePath);
                        if (selectedImage.exists()) {
                            sheet.getPhotos().add(selectedImage.getAbsolutePath());

                            refreshPhotos();
                            photos.scrollToPosition(photoAdapter.getItemCount() - 1);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_POSITION) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The position screen returns "latlng" and "address" extras. Marking the address
                // as set by the user stops validate from asking for confirmation.
                sheet.setLatLng((LatLng) intent.getExtras().get("latlng"));
                sheet.setAddress(intent.getExtras().getString("address"));
                sheet.setAddressSetByUser(true);
                refreshPosition();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Redraws the whole list and shows the count against the limit, for example "3 / " followed by
     * PHOTO_LIMIT.
     */
    public void refreshPhotos() {
        photoAdapter.notifyDataSetChanged();
        joinedPhotoNumber.setText(sheet.getPhotos().size() + " / " + InformSheet.PHOTO_LIMIT);
    }

    /**
     * Runs on the UI thread and is skipped once the view is gone. The text shows the address if
     * there is one, otherwise "no position" or "no address for this position". Before onMapReady
     * the map is null, so only the text changes.
     */
    @IgnoreWhen(value = IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void refreshPosition() {
        if (StringUtils.hasLength(sheet.getAddress())) {
            address.setText(sheet.getAddress());
        } else if (sheet.getLatLng() == null) {
            address.setText(R.string.lp_inform_no_position);
        } else {
            address.setText(R.string.lp_inform_no_position_for_address);
        }


        if (map != null) {
            if (sheet.getLatLng() != null) {
                // Clears the previous marker so that only the current position is shown.
                map.clear();

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(sheet.getLatLng())
                        .icon(MapUtils.getPrimaryColoredLocationIcon(getContext()));

                map.addMarker(markerOptions);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(sheet.getLatLng(), MapUtils.DEFAULT_ZOOM_LEVEL));
            } else {
                // Without coordinates the camera moves to the default view from MapUtils.
                map.moveCamera(MapUtils.getZoomOnClient());
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshDescriptionNumber() {
        // Shows, for example, "120 / 500"; a null description counts as 0. The 500 is only
        // displayed here and is not enforced by this code.
        descriptionNumber.setText(((sheet.getDescription() == null ? 0 : sheet.getDescription().length()) + " / " + 500));
    }

    /**
     * Ignores a map that arrives after the activity has finished. Otherwise it keeps the map and
     * draws the current position.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        if (isActivityFinished()) {
            return;
        }
        map = googleMap;

        if (sheet != null && editable) {
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(final LatLng latLng) {
                    modifyAddress();
                }
            });
        } else {
            // Even a read-only sheet gets a click listener; the empty one replaces the map's
            // default tap action, so tapping does nothing.
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(final LatLng latLng) {
                }
            });
        }

        refreshPosition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Checks the permissions again instead of reading grantResults, and only resumes the photo
        // path once every permission it needs is present.
        if (requestCode == REQUEST_PERMISSION_FROM_CAMERA_CODE) {
            if (checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) && checkPermissions(Manifest.permission.CAMERA)) {
                requestPhotoFromCamera();
            }
        } else if (requestCode == REQUEST_PERMISSION_FROM_GALLERY_CODE){
            if (checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPhotoFromGallery();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
