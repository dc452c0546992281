/*
 * Binds PositionActivity to its layout, intent extras and threads through AndroidAnnotations.
 * onCreate injects the extras before the base onCreate, then sets the layout, whose notification
 * looks up the three views and calls afterViews. Methods marked for the UI thread run directly
 * when already on the main looper and are posted to it otherwise. getAddressFromLocation is always
 * handed to the background executor. The nested IntentBuilder_ writes extras under the same keys
 * that injectExtras_ reads, and launches from a context, a framework fragment or a support
 * fragment.
 */
package fr.zenberel.modules.inform.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.inform.R;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PositionActivity_
    extends PositionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys equal the literal keys written by IntentBuilder_, so changing one side alone
     * silently drops that extra.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String LOCATION_EXTRA = "location";
    public final static String ADDRESS_EXTRA = "address";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made current so the registration in init_ attaches this
        // activity to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the base onCreate, so fields such as location hold intent
        // values during later setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate fires onViewChanged, which binds the views and runs
        // afterViews.
        setContentView(R.layout.lp_inform_position_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds the views and runs
        // afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById, which is plain findViewById; an id missing from
        // the layout leaves the field null.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        tvInfoAddress = hasViews.internalFindViewById(R.id.tvInfoAddress);
        rvAddress = hasViews.internalFindViewById(R.id.rvAddress);
        afterViews();
    }

    /**
     * Only keys present in the bundle overwrite a field; absent keys and a missing bundle leave
     * fields as they were. location is read as a Parcelable.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(LOCATION_EXTRA)) {
                location = ((LatLng) extras_.getParcelable(LOCATION_EXTRA));
            }
            if (extras_.containsKey(ADDRESS_EXTRA)) {
                address = extras_.getString(ADDRESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras into the fields, but nothing here refreshes the
        // map or label.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Each UI wrapper uses this check: inline on the main looper, otherwise posted with no
        // delay; parameters are final so the runnable can capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // super reaches PositionActivity's version, which does the work; the wrapper
                    // only chooses the thread.
                    PositionActivity_.super.setLoadingState(active);
                }

            }, 0L);

        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String title, @Nullable final androidx.fragment.app.Fragment fragment, final boolean addToBackStack, final boolean allowStateLoss) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(title, fragment, addToBackStack, allowStateLoss);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PositionActivity_.super.startFragmentWithTag(title, fragment, addToBackStack, allowStateLoss);
                }

            }, 0L);

        }
    }

    @Override
    public void refreshLocation() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // afterViews and list picks call this on the main thread, so it normally runs inline.
            super.refreshLocation();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PositionActivity_.super.refreshLocation();
                }

            }, 0L);

        }
    }

    @Override
    public void refreshAddress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshAddress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PositionActivity_.super.refreshAddress();
                }

            }, 0L);

        }
    }

    @Override
    public void updateAddresses(final List<Address> results) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAddresses(results);
        } else {
            // The search thread calls this, so this path is the one it takes.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PositionActivity_.super.updateAddresses(results);
                }

            }, 0L);

        }
    }

    @Override
    public void showErrorMessage() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showErrorMessage();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PositionActivity_.super.showErrorMessage();
                }

            }, 0L);

        }
    }

    @Override
    protected void setProgressBarVisible(final boolean visible) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Called from both the search thread and the background lookup, so either branch can
            // run.
            super.setProgressBarVisible(visible);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    PositionActivity_.super.setProgressBarVisible(visible);
                }

            }, 0L);

        }
    }



    @Override
    public void getAddressFromLocation(final LatLng location) {
        // Always queued on the background executor, even from the main thread, so onCameraIdle
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // The parameter shadows the field; the superclass gets the camera position and
                    // assigns the field only on a match.
                    PositionActivity_.super.getAddressFromLocation(location);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught exception handler, the same
                    // one that handles any uncaught exception.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Chains extras onto the Intent for PositionActivity_ and picks how to launch it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PositionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so it launches
            // the activity and gets the result.
            super(fragment.getActivity(), PositionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PositionActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins over a framework fragment, which wins over the context; the
            // support path passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started plainly and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ sourceId(long sourceId) {
            return super.extra("sourceIdArg", sourceId);
        }

        public IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra("moduleTitleArg", overidedTitle);
        }

        public IntentBuilder_ location(LatLng location) {
            // Written under location, the key injectExtras_ reads as a Parcelable.
            return super.extra("location", location);
        }

        public IntentBuilder_ address(String address) {
            return super.extra("address", address);
        }

    }

}
