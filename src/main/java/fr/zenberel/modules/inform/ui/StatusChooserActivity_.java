/*
 * Wires StatusChooserActivity to its intent extras and thread rules through AndroidAnnotations.
 * onCreate injects the extras before the base onCreate runs, so statuses and the base fields
 * already hold intent values. Loading state and fragment starts are forced onto the main looper:
 * inline when already there, posted otherwise. The nested IntentBuilder_ writes the statuses list
 * and the base extras under the keys injectExtras_ reads back.
 */
package fr.zenberel.modules.inform.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import fr.zenberel.modules.inform.core.model.Status;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatusChooserActivity_
    extends StatusChooserActivity
    implements HasViews
{

    /**
     * These keys equal the literal keys written by IntentBuilder_, so changing one side alone
     * drops that extra.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String STATUSES_EXTRA = "statuses";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is current while extras are injected and the base onCreate runs,
        // then the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras come first so statuses is set before the base onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies this activity's notifier once the layout has
        // changed.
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

    /**
     * Only keys present in the bundle overwrite a field; a missing bundle changes nothing.
     * statuses is read as a Serializable and cast to ArrayList<Status>.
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
            if (extras_.containsKey(STATUSES_EXTRA)) {
                statuses = ((ArrayList<Status>) extras_.getSerializable(STATUSES_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, but load is not called again here, so an
        // already published list stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setLoadingState(final boolean active) {
        // Runs inline on the main looper, otherwise posted with no delay; active is final so the
        // runnable can capture it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(active);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    StatusChooserActivity_.super.setLoadingState(active);
                }

            }, 0L);

        }
    }

    @Override
    protected void startFragmentWithTag(@Nullable final String title, @Nullable final androidx.fragment.app.Fragment fragment, final boolean addToBackStack, final boolean allowStateLoss) {
        // The same main-thread rule for fragment starts, with all four arguments captured by the
        // runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(title, fragment, addToBackStack, allowStateLoss);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    StatusChooserActivity_.super.startFragmentWithTag(title, fragment, addToBackStack, allowStateLoss);
                }

            }, 0L);

        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StatusChooserActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is kept so
            // startForResult launches through it.
            super(fragment.getActivity(), StatusChooserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StatusChooserActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins over a framework fragment, which wins over an Activity
            // context; any other context starts without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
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

        public IntentBuilder_ statuses(ArrayList<Status> statuses) {
            // Stored under statuses, the key injectExtras_ reads back with getSerializable.
            return super.extra("statuses", statuses);
        }

    }

}
