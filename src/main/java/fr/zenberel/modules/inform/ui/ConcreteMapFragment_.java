/*
 * Subclass that fills the annotated fields from the arguments Bundle, binds views and click
 * handlers, and runs UI methods on the main thread, skipping them while no view exists. onCreate
 * injects the arguments, onCreateView clears the destroyed flag, onViewCreated triggers
 * onViewChanged to look up views, and onDestroyView drops the view references and sets the flag
 * again. FragmentBuilder_ writes the arguments under the same keys that injectFragmentArguments_
 * reads, so the key constants link both sides.
 */
package fr.zenberel.modules.inform.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.inform.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConcreteMapFragment_ extends ConcreteMapFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Bundle keys used both by the builder setters and by injectFragmentArguments_; renaming one
     * leaves values stored under the old key unread.
     */
    public static final String SOURCE_ID_ARG = "sourceIdArg";

    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public static final String IS_CUSTOMIZABLE_ARG = "customizable";

    public static final String ANALYTICS_ARG = "analytics";

    public static final String LOCATION_ARG = "location";

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, so
     * internalFindViewById returns null then.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true, so UI calls made before onCreateView are ignored.
     */
    private volatile boolean viewDestroyed_ = true;

    public ConcreteMapFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so the listener registration inside
        // it attaches to onViewChangedNotifier_; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and locationManager are in place when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // From here calls such as animateCamera and onMapReady run instead of being skipped.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references after the parent has torn down its view, and sets the flag so
        // already posted runnables do nothing.
        contentView_ = null;
        buttonsContainer = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Needs an attached activity at onCreate time, since getActivity() is dereferenced here.
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the view source, after the parent has finished
        // its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById; a view absent from the layout yields
        // null, and its click listener is then not set.
        buttonsContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.buttonsContainer));
        View view_mapModeToggleImage = hasViews.internalFindViewById(R.id.mapModeToggleImage);
        View view_userLocationImage = hasViews.internalFindViewById(R.id.userLocationImage);
        if (view_mapModeToggleImage!= null) {
            view_mapModeToggleImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConcreteMapFragment_.this.mapModeToggleImageClicked();
                }

            }
            );
        }
        if (view_userLocationImage!= null) {
            view_userLocationImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConcreteMapFragment_.this.userLocationImageClicked();
                }

            }
            );
        }
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Only keys present overwrite a field; for example, a builder without location() leaves
        // location null, and onMapReady then uses the client zoom.
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(LOCATION_ARG)) {
                location = args.getParcelable(LOCATION_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if the view exists; from another thread it is
        // posted with no delay, and the flag is checked again when it runs, since the view may be
        // destroyed between posting and running.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ConcreteMapFragment_.super.setTitle(title);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ConcreteMapFragment_.super.setLoadingState(active);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ConcreteMapFragment_.super.showToast(message, duration);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Same main-thread routing; the arguments are final so the posted runnable can pass them to
     * the parent method unchanged.
     */
    @Override
    public void redirectDataModel(final BaseItem item, final int removeFragmentCount, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ConcreteMapFragment_.super.redirectDataModel(item, removeFragmentCount, action);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * ConcreteMapFragment calls this from onMapReady and setLocation, so both camera moves end up
     * on the main thread and are skipped once the view is gone.
     */
    @Override
    public void animateCamera(@NonNull final CameraUpdate update) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.animateCamera(update);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ConcreteMapFragment_.super.animateCamera(update);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Entry point for the map callback: ConcreteMapFragment's onMapReady body runs here, on the
     * main thread, only while the view exists, so a map that becomes ready after onDestroyView is
     * not centered and gets no idle listener.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onMapReady(final GoogleMap googleMap) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                if (!viewDestroyed_) {
                    super.onMapReady(googleMap);
                }
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        if (!viewDestroyed_) {
                            ConcreteMapFragment_.super.onMapReady(googleMap);
                        }
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * A builder creating a new empty fragment of type
     * {@link fr.zenberel.modules.inform.ui.ConcreteMapFragment}.
     *
     * @see #build()
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ConcreteMapFragment_.FragmentBuilder_, ConcreteMapFragment>
    {

        /**
         * Builds this subclass, not ConcreteMapFragment itself, so the argument injection and
         * thread routing above apply; the Bundle set here is read back in onCreate.
         */
        @Override
        public ConcreteMapFragment build() {
            ConcreteMapFragment_ fragment_ = new ConcreteMapFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the matching key and returns the builder for
         * chaining; calling one twice keeps the last value.
         */
        public ConcreteMapFragment_.FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public ConcreteMapFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        /**
         * Stored as a Parcelable and read back into location; leaving it out makes the map open on
         * the client zoom.
         */
        public ConcreteMapFragment_.FragmentBuilder_ location(LatLng location) {
            args.putParcelable(LOCATION_ARG, location);
            return this;
        }

    }

}
