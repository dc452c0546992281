/*
 * Extends SuccessFragment with argument injection, view tracking and main-thread dispatch.
 * onCreate swaps in this instance's OnViewChangedNotifier, copies each argument found in the
 * Bundle into the matching inherited field, and only then calls super.onCreate, so the fields are
 * set before superclass code or onCreateView reads them. onCreateView and onDestroyView keep
 * contentView_ and viewDestroyed_ in step with the view's lifetime, and four UI methods consult
 * viewDestroyed_ so they run on the main thread and only while a view exists. FragmentBuilder_
 * writes the Bundle using the same key strings that injectFragmentArguments_ reads.
 */
package fr.zenberel.modules.inform.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuccessFragment_ extends SuccessFragment
        implements HasViews
{

    /**
     * Bundle keys read by injectFragmentArguments_; the builder setters repeat these same literal
     * strings, so a key changed here must also change there or the value is simply not injected.
     */
    public final static String ANALYTICS_ARG = "analytics";

    public final static String IS_CUSTOMIZABLE_ARG = "customizable";

    public final static String MODULE_MESSAGE_ARG = "moduleFragmentArg";

    public final static String OVERRIDE_TITLE_ARG = "moduleTitleArg";

    public final static String SHOW_USER_ISSUES_ARG = "showUserIssues";

    public final static String SOURCE_ID_ARG = "sourceIdArg";

    public final static String SUCCESS_MESSAGE_ARG = "successMessage";

    /**
     * Root view returned by super.onCreateView; null before it runs and again after onDestroyView,
     * which makes internalFindViewById return null in those periods.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Starts true, so guarded UI calls made before the first onCreateView are dropped; set false
     * in onCreateView and true again in onDestroyView.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, which is put back after super.onCreate so the shared current notifier is left as it
        // was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // The cast to the caller's type T is not checked here, so a mismatch surfaces as
        // ClassCastException where the caller assigns the result.
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After super.onDestroyView the cached view is dropped and the flag set, so
        // internalFindViewById returns null and the guarded UI methods do nothing until a new view
        // is created.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies whatever registered on this instance's notifier during onCreate, now that the
        // view passed here exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Only keys present in the Bundle overwrite a field; absent keys, or a null Bundle, leave each
     * field at its current value. For example a Bundle holding only successMessage leaves
     * showUserIssues false.
     */
    private void injectFragmentArguments_() {
        Bundle args = this.getArguments();
        if (args!= null) {
            if (args.containsKey(SOURCE_ID_ARG)) {
                sourceId = args.getLong(SOURCE_ID_ARG);
            }
            if (args.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args.getString(OVERRIDE_TITLE_ARG);
            }
            if (args.containsKey(MODULE_MESSAGE_ARG)) {
                // Any other Parcelable type stored under this key makes the assignment throw
                // ClassCastException.
                moduleMessage = args.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args.containsKey(ANALYTICS_ARG)) {
                analytics = args.getString(ANALYTICS_ARG);
            }
            if (args.containsKey(SUCCESS_MESSAGE_ARG)) {
                successMessage = args.getString(SUCCESS_MESSAGE_ARG);
            }
            if (args.containsKey(SHOW_USER_ISSUES_ARG)) {
                showUserIssues = args.getBoolean(SHOW_USER_ISSUES_ARG);
            }
        }
    }

    @Override
    public void setTitle(final String title) {
        // On the main thread the call runs at once if a view exists; from any other thread it is
        // posted to the main thread with no delay and the flag is checked again when the task
        // runs, so a view destroyed in between drops the call. setLoadingState, showToast and
        // redirectDataModel follow the same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setTitle(title);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        SuccessFragment_.super.setTitle(title);
                    }
                }

            }, 0L);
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
                        SuccessFragment_.super.setLoadingState(active);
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
                    if (!viewDestroyed_) {
                        SuccessFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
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
                        SuccessFragment_.super.redirectDataModel(item, removeFragmentCount, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Builder whose setters fill the inherited args Bundle; build returns a new SuccessFragment_
     * carrying those arguments, typed as SuccessFragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SuccessFragment>
    {


        @Override
        public SuccessFragment build() {
            SuccessFragment_ fragment_ = new SuccessFragment_();
            // Attached here because injectFragmentArguments_ reads them back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public FragmentBuilder_ successMessage(String successMessage) {
            args.putString("successMessage", successMessage);
            return this;
        }

        public FragmentBuilder_ showUserIssues(boolean showUserIssues) {
            args.putBoolean("showUserIssues", showUserIssues);
            return this;
        }

    }

}
