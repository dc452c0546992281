/*
 * Extends MunicipalStaffListFragment with its wiring. onCreate injects sourceId, the optional
 * title and the manager while its own notifier is installed. onViewCreated then triggers
 * onViewChanged, which binds recyclerView and swipe and configures the swipe layout. setTitle,
 * showPersons and showError run at once on the main thread or are posted there from other threads.
 * They are skipped while viewDestroyed_ is true. onDestroyView clears the root view and both bound
 * children.
 */
package fr.zenberel.modules.municipalstaff.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.municipalstaff.R;
import fr.zenberel.modules.municipalstaff.core.MunicipalStaffManager_;
import fr.zenberel.modules.municipalstaff.core.model.Person;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete subclass that binds views and arguments and routes UI calls to the main thread.
 * Instances come from builder().
 */
public final class MunicipalStaffListFragment_
    extends MunicipalStaffListFragment
    implements HasViews, OnViewChangedListener
{

    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    /**
     * Its only listener is this fragment, added in init_ while this notifier is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True until a view exists and again after onDestroyView, so UI-thread calls made outside the
     * view's lifetime are dropped.
     */
    private volatile boolean viewDestroyed_ = true;
    /**
     * The inflated root searched by internalFindViewById. It is null outside the view's lifetime.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations during init_ reach this fragment's notifier. The previous notifier is put
        // back afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments and manager are set before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked, so the caller's target type decides. A mismatch fails with
        // ClassCastException where the result is used.
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is lowered only after super.onCreateView returns, so UI calls made while the
        // parent builds the view are dropped.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Fields bound in onViewChanged are cleared, so any use after this point sees null until
        // the next view is bound.
        recyclerView = null;
        swipe = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        this.manager = MunicipalStaffManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are looked up in the view just created. configureSwipeRefreshLayout comes
        // last because it needs swipe bound.
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        swipe = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe));
        configureSwipeRefreshLayout();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                // Missing keys leave sourceId and overrideTitle as they were.
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the title is set at once. Otherwise it is posted and checked against
        // the view again when it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MunicipalStaffListFragment_.super.setTitle(title);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showPersons(final List<Person> persons) {
        // The cache manager calls back on its background thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // A result arriving on the main thread is shown at once. A background result is
            // posted, and the check inside the task drops it if the view is gone by then.
            if (!viewDestroyed_) {
                super.showPersons(persons);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MunicipalStaffListFragment_.super.showPersons(persons);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    protected void showError(final Exception exception) {
        // Errors follow the same routing as results, so a failure after the view is destroyed is
        // silently dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showError(exception);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MunicipalStaffListFragment_.super.showError(exception);
                    }
                }
            }
            , 0);
        }
    }

    /**
     * Only inherited argument handling is available. build returns the concrete subclass so the
     * injection and thread routing above apply.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MunicipalStaffListFragment>
    {


        @Override
        public MunicipalStaffListFragment build() {
            MunicipalStaffListFragment_ fragment_ = new MunicipalStaffListFragment_();
            // The arguments are attached before the fragment leaves the builder, ready for
            // injection in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
