/*
 * Extends WebViewFragment to fill its fields from the argument Bundle, track whether its view
 * exists, and run several UI calls on the main thread. onCreate installs this instance's notifier,
 * reads the arguments and registers the fragment as a view listener before the parent's onCreate.
 * onViewCreated then fires that notifier, which reaches onViewChanged and so init(). setTitle,
 * setLoadingState, showToast, redirectDataModel, load and displayError run at once on the main
 * thread or are posted there from other threads, and in both cases are dropped while
 * viewDestroyed_ is true. FragmentBuilder_ writes the same Bundle keys that
 * injectFragmentArguments_ reads back.
 */
package fr.zenberel.modules.common.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.Network;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_, which writes them, and injectFragmentArguments_,
     * which reads them; changing one key here changes both sides together.
     */
    public final static String ANALYTICS_ARG = "analytics";
    public final static String IS_CUSTOMIZABLE_ARG = "customizable";
    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public final static String NETWORK_ARG = "network";
    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public final static String SOURCE_ID_ARG = "sourceIdArg";
    public final static String URL_ARG = "url";
    /**
     * Root view returned by the parent's onCreateView; it is null before that call and after
     * onDestroyView, and internalFindViewById searches beneath it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts true, so dispatched UI calls made before onCreateView are ignored; volatile so a
     * write from a lifecycle callback is seen by reads on any thread.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the old one,
        // so the registration inside init_ attaches to onViewChangedNotifier_; the old notifier is
        // put back once onCreate finishes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so argument fields are already set when that method
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups made with no view return null rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: the caller's expected type must match the view with that id, or a
        // ClassCastException appears at the call site.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Dispatched UI calls are accepted only from here on, after the parent has produced the
        // view.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the parent's teardown; runnables posted earlier then see viewDestroyed_
        // true and do nothing.
        this.contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so init() runs once the parent has handled the
        // new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        // With no arguments every field keeps its initial value; with arguments, only keys that
        // are present overwrite their fields.
        if (args != null) {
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
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
            if (args.containsKey(NETWORK_ARG)) {
                // The cast holds only if the builder stored a Network under this key.
                network = ((Network) args.getSerializable(NETWORK_ARG));
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // Called on the main thread, the parent method runs synchronously, and only while the view
        // exists.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            // From any other thread the call is posted to the main thread with an empty id and no
            // delay, so this method returns before the parent runs; viewDestroyed_ is checked
            // again when the runnable runs because the view may be gone by then.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebViewFragment_.this.viewDestroyed_) {
                        WebViewFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Uses the same main-thread dispatch and view check as setTitle.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebViewFragment_.this.viewDestroyed_) {
                        WebViewFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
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
                    if (!WebViewFragment_.this.viewDestroyed_) {
                        WebViewFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, @Nullable final Action action) {
        // Off the main thread the redirect happens later, so callers cannot rely on it being done
        // when this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebViewFragment_.this.viewDestroyed_) {
                        WebViewFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }, 0L);
        }
    }

    @SuppressLint({
        "SetJavaScriptEnabled"
    })
    @Override
    public void load(final String url) {
        // The url parameter hides the url field filled from the arguments; whatever is passed here
        // is what gets loaded.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.load(url);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebViewFragment_.this.viewDestroyed_) {
                        WebViewFragment_.super.load(url);
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void displayError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.displayError();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!WebViewFragment_.this.viewDestroyed_) {
                        WebViewFragment_.super.displayError();
                    }
                }

            }, 0L);
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached through onViewChangedNotifier_ from onViewCreated, which places init() after the
        // view exists.
        init();
    }

    /**
     * Fluent builder: each setter writes one key into the inherited args Bundle and returns this,
     * and build attaches that Bundle to a new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            // Creates the subclass, not the parent, so argument reading and main-thread dispatch
            // apply even though the declared return type is WebViewFragment.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

        public FragmentBuilder_ network(Network network) {
            args.putSerializable(NETWORK_ARG, network);
            return this;
        }

    }

}
