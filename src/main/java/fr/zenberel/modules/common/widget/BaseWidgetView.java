package fr.zenberel.modules.common.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ImageConfig;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.utils.StringUtils;

/**
 * View holder for a dashboard widget: a shared base layout with an optional content layout
 * inflated into it. name and icon are not looked up here, so they stay null, and init skips them,
 * unless a subclass assigns them.
 */
public class BaseWidgetView extends RecyclerView.ViewHolder {

    @Nullable
    public TextView name;

    @Nullable
    public ImageView icon;

    @Nullable
    public final ImageView background;

    @Nullable
    public final ProgressBar loading;

    @Nullable protected WidgetHolder widgetHolder;

    @Nullable protected WidgetViewListener listener;

    public BaseWidgetView(@NonNull ViewGroup parent, @LayoutRes int contentViewId) {
        // attachToRoot is false because RecyclerView adds the holder's view to the parent itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_base_widget, parent, false));
        // A value of 0 means no content layer. Otherwise the base layout's root must be a
        // ViewGroup for the cast below to succeed.
        if (contentViewId != 0) {
            LayoutInflater.from(parent.getContext()).inflate(
                    contentViewId, (ViewGroup) this.itemView, true);
        }
    }

    public BaseWidgetView(@NonNull View itemView) {
        super(itemView);
        background = itemView.findViewById(R.id.background);
        loading = itemView.findViewById(R.id.loading);
    }

    /**
     * Load an image in the background imageview. The background color is set if there is no image to load.
     *
     * */
    protected void initBackground(@Nullable ImageConfig image, @NonNull TileView tile){
        if(background != null) {
            RequestCreator creator = image == null ? null : image.load(background.getContext(), false);
            if(creator != null) {
                creator.centerCrop().fit().noFade().into(background);
            }else if (tile.getBackgroundColor() != 0) {
                // Views are reused across items, so the previous item's image load is cancelled
                // and its image cleared before a plain color is shown, here and in the branch below.
                Picasso.get().cancelRequest(background);
                background.setImageDrawable(null);
                background.setBackgroundColor(tile.getBackgroundColor());
            } else {
                Picasso.get().cancelRequest(background);
                background.setImageDrawable(null);
                background.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public final void init(WidgetHolder holder){
        // This must be assigned before initContent, which reads widgetHolder.
        widgetHolder = holder;
        initContent();
    }

    /**
     * Initialise the ViewHolder with the given title and tile style.
     * */
    public void init(@Nullable String title, @NonNull TileView tile){
        if(name != null){
            if(StringUtils.hasLength(title)){
                name.setTextColor(tile.getTextColor());
                name.setText(title);
                name.setVisibility(View.VISIBLE);
            }else {
                name.setVisibility(View.GONE);
            }
            name.setTextColor(tile.getTextColor());
        }
        if(icon != null){
            @Nullable RequestCreator creator = tile.getIcon() == null ? null : tile.getIcon().load(icon.getContext(), true);
            if(creator != null) {
                creator.noFade().into(icon);
                icon.setVisibility(View.VISIBLE);
            }else {
                // Cancels a load still pending from a previous bind, so it cannot fill this
                // hidden, reused icon.
                Picasso.get().cancelRequest(icon);
                icon.setVisibility(View.GONE);
            }
        }
        if(background != null){
            initBackground(tile.getBackgroundImage(), tile);
        }
    }

    /**
     * This method update the viewholder content when the widget data or configuration change.
     * */
    @CallSuper
    protected void initContent(){
        init(widgetHolder.getTitle(), widgetHolder.getTileView());
    }

    /**
     * Called when an action that will download or load datas. The loader view must be shown when called with true.
     * @param isLoading when is loading the loader view is shown.
     * */
    public void setLoadingState(final boolean isLoading){
        // The change is posted to the main looper, so this may be called from any thread. The
        // visibility changes later, even when called on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loading != null) {
                    loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public void setWidgetViewListerner(WidgetViewListener listener){
        this.listener = listener;
    }

    public interface WidgetViewListener {
        void OnTileViewChanged();
    }

    /**
     * This is a no-op by default, matching hasCustomClickActions returning false.
     */
    public void customClickActions(ModuleFragmentListener listener) { }

    public boolean hasCustomClickActions() { return false; }

    @Nullable
    public WidgetHolder getWidgetHolder() {
        return widgetHolder;
    }

    /**
     * Run code on the main thread.
     * */
    protected void runOnUiThread(@NonNull Runnable runnable){
        (new Handler(Looper.getMainLooper())).post(runnable);
    }
}
