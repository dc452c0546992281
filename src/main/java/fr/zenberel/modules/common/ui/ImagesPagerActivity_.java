/*
 * Subclass of ImagesPagerActivity that wires its extras and views. onCreate registers it with a
 * notifier and reads the intent extras before the parent's onCreate. setContentView then inflates
 * the layout and calls onViewChanged, which finds the ViewPager and runs afterViews. setIntent
 * re-reads the extras, and IntentBuilder_ writes urls and clickedPosition into the intent that
 * starts this class.
 */
package fr.zenberel.modules.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import fr.zenberel.modules.common.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagesPagerActivity_
    extends ImagesPagerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The first two keys fill the inherited fields sourceId and overidedTitle; the last two match
     * the names IntentBuilder_ writes.
     */
    public final static String SOURCE_ID_EXTRA = "sourceIdArg";
    public final static String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public final static String URLS_EXTRA = "urls";
    public final static String CLICKED_POSITION_EXTRA = "clickedPosition";
    /**
     * Holds the listeners of this instance; this activity registers itself with it in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around init_ and the parent's onCreate, so init_
        // registers with this activity's notifier; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The extras are injected first, so the fields are already set when the parent's onCreate
        // runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView notifies the listener, which binds the views and calls afterViews.
        setContentView(R.layout.lp_common_images_pager_activity);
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
        // Each setContentView overload notifies after the content is set, so the views can be
        // found in onViewChanged.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView, so each one sets a new adapter and current page through
        // afterViews.
        viewPager = hasViews.internalFindViewById(R.id.viewPager);
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras every field keeps its value: on first creation urls stays null and
        // clickedPosition 0.
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(URLS_EXTRA)) {
                urls = ((ArrayList<String>) extras_.getSerializable(URLS_EXTRA));
            }
            if (extras_.containsKey(CLICKED_POSITION_EXTRA)) {
                clickedPosition = extras_.getInt(CLICKED_POSITION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields are refreshed from the new intent; the pager and its adapter are not
        // rebuilt here.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ImagesPagerActivity_.class);
        }

        /**
         * Only an Activity can get a result; a plain Context just starts the activity.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ urls(ArrayList<String> urls) {
            // Stored as a Serializable under the key injectExtras_ reads; the list order is the
            // page order.
            return super.extra("urls", ((Serializable) urls));
        }

        public IntentBuilder_ clickedPosition(int clickedPosition) {
            // Stored as an int under the key injectExtras_ reads.
            return super.extra("clickedPosition", clickedPosition);
        }

    }

}
