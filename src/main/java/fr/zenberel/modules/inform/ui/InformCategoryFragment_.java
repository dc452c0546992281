/*
 * Before the base onCreate runs, the fragment registers with its own view-changed notifier, copies
 * up to nine arguments into fields and gets an InformManager for its activity. After the view is
 * created it binds six views and calls afterViews, and onDestroyView clears them. Every UI-facing
 * override, including the two cache callbacks, runs the base method on the main thread and only
 * while a view exists. When called from another thread it posts the method there, and the volatile
 * viewDestroyed_ flag gates both paths. The builder sets four of the argument keys.
 */
package fr.zenberel.modules.inform.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager_;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete subclass that inflates lp_inform_categories, binds views and arguments and routes UI
 * calls to the main thread. Instances come from builder().
 */
public final class InformCategoryFragment_
    extends InformCategoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectFragmentArguments_; the builder's setters below write only the source id,
     * category, configuration and depth.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String CATEGORY_ARG = "category";
    public static final String CONFIGURATION_ARG = "configuration";
    public static final String DEPTH_ARG = "depth";
    public static final String TITLE_BAR_ARG = "titleBar";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True except between onCreateView and onDestroyView; the routed overrides check it both when
     * called and when a posted task runs.
     */
    private volatile boolean viewDestroyed_ = true;
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the current notifier makes init_ register this fragment with its own notifier;
        // the old one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs first so that the arguments and the manager are in place when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No root view means no lookup: the result is null rather than an exception.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class has no layout of its own: the one of @EFragment is inflated here.
        if (contentView_ == null) {
            // Here container is the method's parameter, which shadows the container field bound
            // later; inflating with attachToRoot false leaves attaching the view to the fragment
            // manager.
            contentView_ = inflater.inflate(R.layout.lp_inform_categories, container, false);
        }
        // Set only once a root view exists, whichever way it was obtained.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All six bound views are dropped along with the root, so the fragment keeps none of the
        // old hierarchy while it has no view; the flag set last then blocks pending UI tasks.
        contentView_ = null;
        recyclerView = null;
        empty = null;
        error = null;
        consult = null;
        container = null;
        loading = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getActivity is set by this point because onCreate follows attachment.
        this.manager = InformManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the base onViewCreated returns, so that method runs with this
        // class's view fields unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recycler_view);
        empty = hasViews.internalFindViewById(R.id.empty);
        error = hasViews.internalFindViewById(R.id.error);
        consult = hasViews.internalFindViewById(R.id.consult);
        container = hasViews.internalFindViewById(R.id.container);
        loading = hasViews.internalFindViewById(R.id.loading);
        // afterViews runs after all six lookups, so each bound field is set, or null if its id is
        // absent from the layout.
        afterViews();
    }

    private void injectFragmentArguments_() {
        // A missing bundle or key leaves the field untouched; for example, depth keeps the value
        // the base class gives it unless "depth" is present.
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
                // A value under this key that is not an InformCategory fails the cast with
                // ClassCastException.
                category = (InformCategory) args.getSerializable(CATEGORY_ARG);
            }
            if (args.containsKey(CONFIGURATION_ARG)) {
                configuration = (InformConfiguration) args.getSerializable(CONFIGURATION_ARG);
            }
            if (args.containsKey(DEPTH_ARG)) {
                depth = args.getInt(DEPTH_ARG);
            }
            if (args.containsKey(TITLE_BAR_ARG)) {
                titleBar = args.getString(TITLE_BAR_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Main-thread calls go straight to the base method if the view exists; other threads post
        // a task with no delay that repeats the check when it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformCategoryFragment_.super.setTitle(title);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Loading state changes follow the same routing, so this can be called from any thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformCategoryFragment_.super.setLoadingState(active);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // A toast asked for after the view is gone is dropped, not shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformCategoryFragment_.super.showToast(message, duration);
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
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformCategoryFragment_.super.redirectDataModel(item, removeFragmentCount, action);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void onDataRetrieved(@NonNull final InformConfiguration data, final boolean fromCache, @Nullable final Exception error) {
        // The cache calls back on its background thread: the result is handed to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                // On the main thread the data is handled at once; posted results that arrive after
                // onDestroyView are discarded by the check made when the task runs.
                super.onDataRetrieved(data, fromCache, error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformCategoryFragment_.super.onDataRetrieved(data, fromCache, error);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception error) {
        // Failures are routed like results, so a failed load that lands after the view is gone
        // shows nothing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.onDataNotRetrieved(error);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        InformCategoryFragment_.super.onDataNotRetrieved(error);
                    }
                }
            }
            , 0);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, InformCategoryFragment>
    {

        @Override
        public InformCategoryFragment build() {
            // Returns this subclass so that its binding and routing apply to every built fragment.
            InformCategoryFragment_ fragment_ = new InformCategoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            // These literal keys equal SOURCE_ID_ARG, CATEGORY_ARG, CONFIGURATION_ARG and
            // DEPTH_ARG; changing one side without the other stops that argument from being
            // injected.
            args.putLong("sourceIdArg", sourceId);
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

        public FragmentBuilder_ depth(int depth) {
            // A depth set here always reaches the field, even 0, because injection tests for the
            // key, not the value.
            args.putInt("depth", depth);
            return this;
        }

    }

}
