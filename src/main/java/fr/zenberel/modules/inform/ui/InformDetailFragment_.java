/*
 * Runs InformDetailFragment with its framework wiring. onCreate installs a private view-change
 * notifier, injects the bundle arguments and the InformManager, then restores the previous
 * notifier. onViewCreated fires that notifier, so afterViews runs once the view exists. The
 * viewDestroyed_ flag, cleared in onCreateView and set again in onDestroyView, gates each of the
 * six UI overrides. On the main thread they run at once, and from any other thread they are posted
 * there; in both cases they do nothing while no view exists. Instances come from builder(), which
 * stores the arguments in the fragment's bundle.
 */
package fr.zenberel.modules.inform.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.inform.core.InformManager_;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete subclass that injects the arguments and the manager, calls afterViews once the view
 * exists and routes UI calls to the main thread. Instances come from builder().
 */
public final class InformDetailFragment_
    extends InformDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectFragmentArguments_. The builder below writes the same literal
     * strings for sourceId, sheet, category and configuration.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String CATEGORY_ARG = "category";
    public static final String CONFIGURATION_ARG = "configuration";
    public static final String SHEET_ARG = "sheet";
    /**
     * Its only listener is this fragment, registered in init_ while this notifier is the current
     * one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so UI calls made before onCreateView are ignored.
     */
    private volatile boolean viewDestroyed_ = true;
    /**
     * The inflated root searched by internalFindViewById. It is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ go to this fragment's own notifier. The previous
        // notifier is restored afterwards, so registrations made elsewhere keep going to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and manager are in place before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of failing while there is no view, for example for a lookup after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The address block calls refreshPosition while the view is being created.
        viewDestroyed_ = false;
        // The returned root is kept so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The flag is raised only after super.onDestroyView returns, so UI calls the parent makes
        // during teardown still run.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier installed in onCreate, so onViewChanged is called when
        // onViewCreated notifies.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.manager = InformManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the parent's onViewCreated has finished. A new view created after
        // onDestroyView triggers afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A missing key leaves its field unchanged, and a missing bundle leaves all of them
        // unchanged.
        Bundle args = getArguments();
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
            if (args.containsKey(CATEGORY_ARG)) {
                // Serializable values are cast back to their model types. A value of another type
                // under this key throws ClassCastException.
                category = (InformCategory) args.getSerializable(CATEGORY_ARG);
            }
            if (args.containsKey(CONFIGURATION_ARG)) {
                configuration = (InformConfiguration) args.getSerializable(CONFIGURATION_ARG);
            }
            if (args.containsKey(SHEET_ARG)) {
                sheet = (InformSheet) args.getSerializable(SHEET_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Compares with the main looper's thread. On it the call is immediate; otherwise it is
        // posted with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // The view check is repeated inside the posted task because the view can be destroyed
            // before the task runs.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformDetailFragment_.super.setTitle(title);
                    }
                }
            }
            , 0);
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
                        InformDetailFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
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
                        InformDetailFragment_.super.showToast(message, duration);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem item, final int removeFragmentCount, @Nullable final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(item, removeFragmentCount, action);
            }
        } else {
            // item, removeFragmentCount and action are final captures, so the posted task passes
            // them on unchanged.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformDetailFragment_.super.redirectDataModel(item, removeFragmentCount, action);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void refreshPosition() {
        // Also called from the geocoding thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.refreshPosition();
            }
        } else {
            // The calling thread does not wait. The refresh happens later on the main thread, or
            // not at all if the view is gone by then.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformDetailFragment_.super.refreshPosition();
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void showAddressConfirmationAlert() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showAddressConfirmationAlert();
            }
        } else {
            // The alert can appear after the calling background work has moved on, and it is
            // dropped if the view no longer exists.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformDetailFragment_.super.showAddressConfirmationAlert();
                    }
                }
            }
            , 0);
        }
    }

    /**
     * Collects arguments in the inherited args bundle. build creates the concrete subclass, so the
     * injection and thread routing above apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, InformDetailFragment>
    {

        @Override
        public InformDetailFragment build() {
            InformDetailFragment_ fragment_ = new InformDetailFragment_();
            // The arguments are attached before the fragment is returned, so they are already in
            // the bundle when onCreate injects them.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining. Setting a key twice keeps the last value,
         * as Bundle put calls overwrite.
         */
        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ sheet(InformSheet sheet) {
            args.putSerializable("sheet", sheet);
            return this;
        }

        public FragmentBuilder_ category(InformCategory category) {
            args.putSerializable("category", category);
            return this;
        }

        public FragmentBuilder_ configuration(InformConfiguration configuration) {
            args.putSerializable("configuration", configuration);
            return this;
        }

    }

}
