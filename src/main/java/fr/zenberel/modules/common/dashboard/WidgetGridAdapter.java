/*
 * Drives a RecyclerView dashboard of widget tiles, wrapping each widget's own view in a shared
 * frame whose overlay button changes icon, background and visibility with the current graphical
 * mode. View types come from each widget's uuid hash, and onCreateViewHolder searches the items
 * for that hash to ask the widget's source factory for its view. A reserved id and view type stand
 * for an extra add tile built from a view supplied from outside. Clicks, long clicks and touches
 * on the frame are routed by mode to a weakly held DashboardListener or drag starter, while moves
 * renumber orders before TileUtil reflows the grid.
 */
package fr.zenberel.modules.common.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperAdapter;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperViewHolder;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WidgetGridAdapter extends StaticTileAdapter<WidgetWrapper> implements ItemTouchHelperAdapter, TileAdapterInterface {

    /**
     * Negative id that marks the synthetic add tile; getItemViewType, onBindViewHolder and onClick
     * compare holder ids against it to tell that tile apart from real widgets.
     */
    private static final int ADD_WIDGET_ID = -1000;

    // large value to reduce the risk of colliding with a widget view type
    private static final int ADD_WIDGET_VIEW_TYPE = 999999999;

    // Graphical mode
    public static final int MODE_DISPLAY = 0;
    /**
     * Shows a move cursor on each tile and starts a drag on touch down; clicks do nothing in this
     * mode.
     */
    public static final int MODE_MOVE = 1;
    /**
     * Also starts drags, but shows a delete icon only on removable tiles, and clicking that icon
     * deletes the widget.
     */
    public static final int MODE_MOVE_REMOVE = 2;
    /**
     * Handled the same way as MODE_FIRST_CUSTOMIZATION here: a tinted ribbon shows selection, and
     * a click either deselects the tile or asks the listener to add it.
     */
    public static final int MODE_APPEND = 3;
    public static final int MODE_FIRST_CUSTOMIZATION = 4;


    /**
     * View reused as the add tile's content; onCreateViewHolder detaches it from any earlier
     * parent before wrapping it, so it sits in only one holder at a time.
     */
    private View addButtonView;
    /**
     * A single instance for the add tile, so contains and remove in setAddButtonVisible find it by
     * identity, as WidgetWrapper does not override equals.
     */
    private WidgetWrapper addWidget;
    /**
     * Held weakly so the adapter does not keep the listener alive; it stays null until
     * setDashboardListener, so every use checks both the reference and its referent.
     */
    private WeakReference<DashboardListener> dashboardListener;
    private final WeakReference<OnStartDragListener> dragStartListener;
    /**
     * One of the MODE_ constants, read on every bind, click and touch; setMode is the only place
     * that changes it after construction.
     */
    private int mode;


    /**
     * Builds the add tile from a TileView sized from defaultTileHeight, the fake source and the
     * static render id. Stable ids are switched on because getItemId derives them from uuid
     * hashes.
     */
    WidgetGridAdapter(@NonNull Context pContext, OnStartDragListener dragStartListener, int columnsNumber, int defaultTileHeight) {
        super(pContext, columnsNumber, defaultTileHeight);
        TileView widgetTileView = new TileView(0, TileView.LabelType.NONE, "STATIC", 0, null, null, defaultTileHeight, defaultTileHeight, -1, false, 0, 0, 0, 0);
        WidgetHolder widgetHolder = new WidgetHolder(ADD_WIDGET_ID, "", Config.FAKE_SOURCE, WidgetHolder.STATIC_RENDER_VIEW_ID, false, widgetTileView);
        addWidget = new WidgetWrapper(widgetHolder);
        mode = MODE_DISPLAY;
        this.dragStartListener = new WeakReference<>(dragStartListener);
        setHasStableIds(true);
    }

    /**
     * Marks the wrapper selected and rebinds only that tile, so its ribbon switches to the
     * selected look.
     */
    public void selectWidget(WidgetWrapper widgetWrapper) {
        widgetWrapper.setSelected(true);
        notifyItemChanged(getItems().indexOf(widgetWrapper));
    }

    public void setAddButtonView(View v) {
        this.addButtonView = v;
    }

    /**
     * Does nothing until setAddButtonView has supplied a view; when showing, the contains check
     * keeps repeated calls from adding a second copy of the add tile.
     */
    public void setAddButtonVisible(boolean isVisible) {

        if(addButtonView != null) {
            if (isVisible) {
                if (!getItems().contains(addWidget)) {
                    this.add(addWidget);
                }
            } else {
                remove(addWidget);
            }
        }
    }

    /**
     * Rebinds every item so each overlay button reflects the new mode; ids and view types are
     * unchanged, so existing holders are reused rather than recreated.
     */
    void setMode(int mode) {
        this.mode = mode;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Copies the filtered view into a new list, so callers may change the result without touching
     * the adapter's items.
     */
    List<WidgetWrapper> getSelectedOnes() {
        return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
            @Override
            public boolean apply(WidgetWrapper widgetWrapper) {
                return widgetWrapper.isSelected();
            }
        }));
    }

    /**
     * Returns every unselected item, including the add tile when it is present; no visibility test
     * is made.
     */
    List<WidgetWrapper> getVisibleUnselectedOnes() {
        return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
            @Override
            public boolean apply(WidgetWrapper widgetWrapper) {
                return !widgetWrapper.isSelected();
            }
        }));
    }

    /**
     * Each widget gets its own view type from its uuid hash, so a holder is only reused for an
     * item with the same hash and its child view always comes from that widget's own factory.
     */
    @Override
    public int getItemViewType(int position) {
        WidgetWrapper widgetWrapper = getItem(position);
        int viewType;
        if (widgetWrapper.getWidgetHolder().getId() == ADD_WIDGET_ID) {
            viewType = ADD_WIDGET_VIEW_TYPE;
        } else {
            viewType = widgetWrapper.getWidgetHolder().getUuid().hashCode();
        }
        return viewType;
    }

    /**
     * RecyclerView passes only the view type, so the loop looks for the item whose uuid hash
     * matches. Setting initialized to false forces the next bind to call init on the freshly
     * created child view.
     */
    @Override
    @NonNull
    public BaseWidgetView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup wrapperView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_dashboard_item_wrapper, parent, false);
        BaseWidgetView childViewHolder = null;
        if (viewType != ADD_WIDGET_VIEW_TYPE) {
            // find the correct item to get the factory
            WidgetWrapper target = null;
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                target = getItem(i);
                if (target.getWidgetHolder().getUuid().hashCode() == viewType) {
                    break;
                }
            }
            if (target != null) {
                target.setInitialized(false);
                childViewHolder = target.getWidgetHolder().getSource().getFactory().getWidgetView(target.getWidgetHolder(), parent);
            }
        } else {
            // The add view may still sit in a former holder's frame, and a view can have only one
            // parent, so it is detached before being wrapped again.
            ViewGroup v = (ViewGroup) addButtonView.getParent();
            if(v!=null) v.removeView(addButtonView);
            childViewHolder = new AddViewHolder(addButtonView);
        }

        // Every child, widget or add button, goes into the same inflated frame that carries the
        // overlay button.
        return new ViewHolderStatic(wrapperView, childViewHolder);
    }

    /**
     * A view type counts as static when the config's UI layouts hold a layout for it;
     * onBindViewHolder reinitializes such widgets on every bind.
     */
    private boolean isViewTypeStatic(int viewType) {
        TileView tileView = Config.getInstance().getUiLayouts().getLayout(viewType);
        return tileView != null;
    }

    /**
     * The listener set here re-applies size and rounded corners whenever the widget reports a tile
     * view change, using the wrapper captured at this bind, so a later rebind replaces it.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseWidgetView holder, int position) {

        ViewHolderStatic viewHolderStatic = (ViewHolderStatic) holder;
        final WidgetWrapper widgetWrapper = getItem(position);
        viewHolderStatic.wrappedWidget.setWidgetViewListerner(new BaseWidgetView.WidgetViewListener() {
            @Override
            public void OnTileViewChanged() {
                setTileSize(viewHolderStatic.itemView, widgetWrapper);
                applyRoundedCorners(viewHolderStatic.itemView, widgetWrapper.getTileView());
            }
        });
        setTileSize(viewHolderStatic.itemView, widgetWrapper);
        applyRoundedCorners(viewHolderStatic.itemView, widgetWrapper.getTileView());
        if (widgetWrapper.getWidgetHolder().getId() == ADD_WIDGET_ID) {
            viewHolderStatic.button.setVisibility(View.GONE);
        } else {
            // Calls init on the first bind after creation or after a customization reset, and on
            // every bind when the view type is static.
            if (!widgetWrapper.isInitialized() || isViewTypeStatic(getItemViewType(position))) {  //support dynamic widget (could render some perf issue)
                viewHolderStatic.wrappedWidget.init(widgetWrapper.getWidgetHolder());
            }

            switch (mode) {
                case MODE_MOVE_REMOVE:
                case MODE_MOVE:
                    // Both move modes reuse one button, showing a move cursor or a delete icon; in
                    // MODE_MOVE_REMOVE it is hidden for tiles whose TileView is not removable, so
                    // those cannot be deleted.
                    Drawable drawable = ContextCompat.getDrawable(viewHolderStatic.button.getContext(), mode == MODE_MOVE ? R.drawable.lp_dashboard_cursor_move : R.drawable.lp_dashboard_delete_tile);
                    viewHolderStatic.button.setImageDrawable(drawable);
                    viewHolderStatic.button.setBackground(ResourceUtil.getDrawable(viewHolderStatic.button.getContext(), R.attr.selectableItemBackground));
                    viewHolderStatic.button.setScaleType(ImageView.ScaleType.CENTER);
                    viewHolderStatic.button.setVisibility(mode == MODE_MOVE || widgetWrapper.getTileView().isRemovable() ? View.VISIBLE : View.GONE);
                    break;

                case MODE_APPEND:
                case MODE_FIRST_CUSTOMIZATION:
                    Drawable ribbonBackground = ResourcesCompat.getDrawable(viewHolderStatic.button.getResources(), R.drawable.lp_dashboard_ribbon_bgd, null);
                    if (ribbonBackground != null) {
                        // Selected tiles get the ribbon tinted with the first color and a check
                        // icon, others the second color and a plus icon; both layers are stacked
                        // in one LayerDrawable.
                        int color = widgetWrapper.isSelected() ? 0xFF49AE35 : 0xFF303030;
                        Drawable tintedRibbon = DrawableUtils.getTintedDrawable(ribbonBackground, color);
                        int iconRes = widgetWrapper.isSelected() ? R.drawable.lp_dashboard_ribbon_check : R.drawable.lp_dashboard_ribbon_plus;
                        Drawable ribbonIcon = ResourcesCompat.getDrawable(viewHolderStatic.button.getResources(), iconRes, null);
                        viewHolderStatic.button.setImageDrawable(new LayerDrawable(new Drawable[]{tintedRibbon, ribbonIcon}));
                    }
                    // Clears the selectable background that the move modes set, since a reused
                    // holder may have been bound last in another mode.
                    viewHolderStatic.button.setBackgroundResource(0);
                    viewHolderStatic.button.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewHolderStatic.button.setVisibility(View.VISIBLE);
                    break;

                case MODE_DISPLAY:
                    viewHolderStatic.button.setVisibility(View.GONE);
                    break;
            }
        }
        // Set after any init, so later binds skip init unless the type is static or the flag is
        // cleared again.
        widgetWrapper.setInitialized(true);
    }

    /**
     * Carries the add button view with no behaviour of its own, so it fits the BaseWidgetView slot
     * of ViewHolderStatic.
     */
    private class AddViewHolder extends BaseWidgetView {
        AddViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The frame holder used for every item; it keeps the inner holder so binds can call init and
     * set its listener on it.
     */
    private class ViewHolderStatic extends BaseWidgetView
            implements View.OnClickListener, View.OnLongClickListener, ItemTouchHelperViewHolder, View.OnTouchListener {

        public final BaseWidgetView wrappedWidget;
        public final ImageButton button;

        ViewHolderStatic(ViewGroup wrapperView, BaseWidgetView innerWidget) {
            super(wrapperView);
            wrappedWidget = innerWidget;
            // Inserting at index 0 draws the child beneath the overlay button already in the frame
            // layout.
            wrapperView.addView(innerWidget.itemView, 0);

            button = wrapperView.findViewById(R.id.button);
            button.setOnClickListener(this);
            wrapperView.setOnClickListener(this);
            wrapperView.setOnLongClickListener(this);
            wrapperView.setOnTouchListener(this);
        }

        /**
         * Receives clicks from both the frame and the button; only MODE_MOVE_REMOVE tells them
         * apart, acting on the button alone.
         */
        @Override
        public void onClick(View view) {
            // A holder has no adapter position while it is being removed, for example. The click is
            // ignored then.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                WidgetWrapper widgetWrapper = getItem(pos);
                DashboardListener listener;
                if (dashboardListener != null) {
                    listener = dashboardListener.get();
                } else {
                    listener = null;
                }
                switch (mode) {
                    case MODE_DISPLAY:
                        if (listener == null) {
                            break;
                        }
                        if (widgetWrapper.getWidgetHolder().getId() == ADD_WIDGET_ID) {
                            listener.onAddWidgetButtonClick();
                        } else {
                            listener.onWidgetClick(wrappedWidget, widgetWrapper.getWidgetHolder());
                        }
                        break;

                    case MODE_MOVE:
                        break;

                    case MODE_FIRST_CUSTOMIZATION:
                    case MODE_APPEND:
                        if (widgetWrapper.isSelected()) {
                            widgetWrapper.setSelected(false);
                            // Deselecting a customized widget clears its item and category ids and
                            // marks it uninitialized, so the rebind below calls init again with
                            // the reset holder.
                            if(widgetWrapper.getWidgetHolder().isCustomized()){
                                // reset customization
                                widgetWrapper.getWidgetHolder().setItemId(null);
                                widgetWrapper.getWidgetHolder().setCategoryId(null);
                                widgetWrapper.setInitialized(false);
                            }
                            notifyItemChanged(getItems().indexOf(widgetWrapper));
                            Toast.makeText(view.getContext(), R.string.lp_common_dashboard_remove_widget, Toast.LENGTH_SHORT).show();
                        } else {
                            if (listener != null) {
                                listener.onAddWidget(widgetWrapper);
                            }
                        }
                        break;

                    case MODE_MOVE_REMOVE:
                        if (view == button) {
                            if (listener != null) {
                                listener.onDeleteWidget(widgetWrapper.getWidgetHolder().getUuid());
                            }
                            // After removal TileUtil re-lays out the remaining tiles and the whole
                            // list rebinds, since many positions may shift.
                            remove(widgetWrapper);
                            replaceAll(TileUtil.reOrderData(getItems(), false, defaultTileHeight, columnsNumber));
                            notifyDataSetChanged();
                        }
                        break;
                }
            }
        }

        /**
         * Always consumes the long click, with or without a listener, so the frame's click does
         * not also fire.
         */
        @Override
        public boolean onLongClick(View view) {
            if (dashboardListener != null && dashboardListener.get() != null) {
                dashboardListener.get().onLongClick();
            }
            return true;
        }

        /**
         * Enlarges the held tile by five percent over 300 ms while it is dragged; onItemClear
         * scales it back.
         */
        @Override
        public void onItemSelected() {
            itemView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
        }

        @Override
        public void onItemClear() {
            itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        }

        /**
         * Starts a drag on touch down in either move mode; returning false lets the frame's click
         * and long click listeners still see the gesture.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if ((mode == MODE_MOVE || mode == MODE_MOVE_REMOVE) && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (dragStartListener != null && dragStartListener.get() != null) {
                    dragStartListener.get().onStartDrag(ViewHolderStatic.this);
                }
            }
            return false;
        }

    }


    /**
     * Works on a copy: moves the item, writes each index into its holder's order, then lets
     * TileUtil reflow with a flag set for backward moves. For example moving from 3 to 0 gives the
     * moved widget order 0 and shifts the former 0 to 2 into 1 to 3. Any failure is logged and the
     * move is still reported as handled.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {

            List<WidgetWrapper> data = new ArrayList<>(getItems());
            data.add(toPosition, data.remove(fromPosition));

            int count = data.size();
            for (int i = 0; i < count; i++) {
                data.get(i).getWidgetHolder().setOrder(i);
            }
            data = TileUtil.reOrderData(data, fromPosition > toPosition, defaultTileHeight, columnsNumber);
            replaceAll(data);
            if (dashboardListener != null && dashboardListener.get() != null){
                dashboardListener.get().onWidgetMoved();
            }

        } catch (Throwable throwable) {
            Logger.warn("", throwable);
        }

        return true;

    }

    /**
     * The same hash getItemViewType uses for widgets; as stable ids it lets RecyclerView keep
     * holders matched to items across replaceAll.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getWidgetHolder().getUuid().hashCode();
    }


    /**
     * Only a weak reference is kept, so the caller must hold its own reference or callbacks
     * silently stop.
     */
    void setDashboardListener(DashboardListener listener) {
        this.dashboardListener = new WeakReference<>(listener);
    }


    /**
     * Callbacks from the holders: clicks in display mode, adds in the append modes, deletions in
     * move-remove mode, after each drag move, and on every long click.
     */
    interface DashboardListener {
        void onWidgetClick(BaseWidgetView widgetView, WidgetHolder widgetHolder);

        void onAddWidget(WidgetWrapper widgetWrapper);

        void onAddWidgetButtonClick();

        void onDeleteWidget(String widgetUuid);

        void onWidgetMoved();

        void onLongClick();
    }

}
