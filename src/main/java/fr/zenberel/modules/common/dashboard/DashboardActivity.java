/*
 * Shows the configured widgets as a grid of tiles. The set and order of those tiles come from a
 * list of widget ids kept under one Hawk key, or else from the configuration's visible widgets.
 * The mode field, copied into the adapter, decides what taps do: display opens a module fragment
 * over the grid, a long press starts move/remove, and the add tile starts append with the widgets
 * not yet on the dashboard. Moves and deletions rewrite the kept ids at once, but appended
 * selections are written only on Done. Back-stack changes switch the fragment container and the
 * menu.
 */
package fr.zenberel.modules.common.dashboard;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.helper.DashboardItemTouchHelperCallback;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * The launcher: the dashboard of the configured widgets. A tap opens the widget's module in this
 * activity; a long press lets the tiles be moved and removed; the add tile lists the widgets that
 * are not on the dashboard so that some can be added. The dashboard's widgets, in their order, are
 * kept with Hawk.
 */
public class DashboardActivity extends AbstractActivity
        implements WidgetGridAdapter.DashboardListener, OnStartDragListener, ModuleFragmentListener {

    /**
     * Ids of the widgets on the dashboard, in their order.
     */
    private static final String DASHBOARD_WIDGETS = "dashboard.widgets";

    /**
     * Every widget of the configuration; the dashboard and the append list are both picked from it
     * by id.
     */
    private List<WidgetHolder> widgets;
    private WidgetGridAdapter adapter;
    /**
     * Attached to the grid; since the callback turns long-press drag off, drags start only through
     * onStartDrag.
     */
    private ItemTouchHelper itemTouchHelper;
    private int columnsNumber;
    /**
     * Size in grid units given to tiles that have no height of their own, computed once from all
     * the widgets.
     */
    private int defaultTileHeight;
    /**
     * One of the WidgetGridAdapter MODE_ constants, kept here as well as in the adapter so the
     * long click, the menu and back presses can read it.
     */
    private int mode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_dashboard_activity);

        widgets = Config.getInstance().getWidgets();
        columnsNumber = TileUtil.getColumnsNumber(getResources());
        defaultTileHeight = TileUtil.getDefaultTileHeight(widgets);

        // The adapter holds this activity weakly, as both listeners; the activity outlives it.
        adapter = new WidgetGridAdapter(this, this, columnsNumber, defaultTileHeight);
        adapter.setDashboardListener(this);
        RecyclerView grid = findViewById(R.id.dashboard);
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnsNumber);
        // The lookup uses the same columnsNumber as the layout manager, so a tile spans as many
        // columns as its width.
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        grid.setLayoutManager(layoutManager);
        // Spacing between tiles; setTileSize fills whatever width the span leaves after this
        // decoration.
        grid.addItemDecoration(new TileDecorator(TileUtil.convertPadding(getResources(), 4)));
        adapter.setAddButtonView(getLayoutInflater().inflate(R.layout.lp_dashboard_add_tile, grid, false));
        grid.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(new DashboardItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(grid);

        getSupportFragmentManager().addOnBackStackChangedListener(this::onBackStackChanged);
        // This resets the title to the app name, so it must come before the back-stack check
        // below, which shows the container again over a restored module.
        showDashboard();
        // A recreated activity may come back with a module on its back stack.
        onBackStackChanged();
    }

    /**
     * The module fragments' container covers the grid while it holds one.
     */
    private void onBackStackChanged() {
        // An empty back stack means no module fragment is open.
        boolean dashboardShown = getSupportFragmentManager().getBackStackEntryCount() == 0;
        findViewById(R.id.fragment_container).setVisibility(dashboardShown ? View.GONE : View.VISIBLE);
        if (dashboardShown) {
            setTitle(R.string.app_name);
        }
        // Lets onPrepareOptionsMenu hide Done while a module covers the grid.
        invalidateOptionsMenu();
    }

    /**
     * Back to MODE_DISPLAY with the kept dashboard, and the add tile when a widget can be added.
     */
    private void showDashboard() {
        // Every return to the grid drops back to display mode, whatever edit mode was active.
        mode = WidgetGridAdapter.MODE_DISPLAY;
        adapter.setMode(mode);
        List<Integer> ids = getDashboardIds();
        List<WidgetWrapper> wrappers = new ArrayList<>();
        // The outer loop walks the kept ids, so tiles follow the saved order; for example, ids [3,
        // 1] give tile 3 then tile 1. Ids with no matching widget give no tile.
        for (Integer id : ids) {
            for (WidgetHolder widget : widgets) {
                if (widget.getId() == id) {
                    wrappers.add(new WidgetWrapper(widget));
                }
            }
        }
        // The wrappers pass through TileUtil.reOrderData with the default height and column count
        // before they replace the adapter's items.
        adapter.replaceAll(TileUtil.reOrderData(wrappers, false, defaultTileHeight, columnsNumber));
        // With 2 kept ids out of 3 widgets the add tile shows; once all 3 are kept it hides.
        adapter.setAddButtonVisible(ids.size() < widgets.size());
        setTitle(R.string.app_name);
        invalidateOptionsMenu();
    }

    /**
     * The kept ids, else those of the widgets that the configuration shows, in its order.
     */
    @NonNull
    private List<Integer> getDashboardIds() {
        // Null only when nothing was ever saved; a saved empty list is returned as it is, which
        // leaves the dashboard empty.
        List<Integer> ids = Hawk.get(DASHBOARD_WIDGETS);
        if (ids == null) {
            List<WidgetHolder> visible = new ArrayList<>();
            for (WidgetHolder widget : widgets) {
                if (widget.isVisible()) {
                    visible.add(widget);
                }
            }
            // Integer.compare orders by the configured order without the overflow that subtraction
            // could give.
            Collections.sort(visible, (left, right) -> Integer.compare(left.getOrder(), right.getOrder()));
            ids = new ArrayList<>();
            for (WidgetHolder widget : visible) {
                ids.add(widget.getId());
            }
        }
        return ids;
    }

    /**
     * Keeps the adapter's widgets but the one with this uuid, in their order.
     */
    private void saveDashboard(@NonNull List<WidgetWrapper> dashboard, String removedUuid) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (WidgetWrapper wrapper : dashboard) {
            // With a null removedUuid, equals never matches, so every tile is kept; this relies on
            // each widget having a non-null uuid.
            if (!wrapper.getWidgetHolder().getUuid().equals(removedUuid)) {
                ids.add(wrapper.getWidgetHolder().getId());
            }
        }
        Hawk.put(DASHBOARD_WIDGETS, ids);
    }

    @Override
    public void onWidgetClick(BaseWidgetView widgetView, WidgetHolder widgetHolder) {
        // A widget's own click actions take precedence over opening its module.
        if (widgetView.hasCustomClickActions()) {
            widgetView.customClickActions(this);
            return;
        }
        BaseModuleFactory factory = widgetHolder.getSource().getFactory();
        // Without a factory the tap does nothing.
        if (factory != null) {
            FragmentBuilder<?, ? extends AbstractModuleFragment> builder = factory.buildFragmentBuilder(this, widgetHolder.getSource());
            builder.arg(AbstractModuleFragment.SOURCE_ID_ARG, widgetHolder.getSource().getId());
            builder.arg(AbstractModuleFragment.OVERRIDE_TITLE_ARG, widgetHolder.getTitle());
            // The widget's title serves both as the fragment's tag and as its title argument.
            startFragmentWithTag(widgetHolder.getTitle(), builder.build(), true, false);
        }
    }

    @Override
    public void onLongClick() {
        // Only honoured from display mode, so long presses while moving or appending change
        // nothing.
        if (mode == WidgetGridAdapter.MODE_DISPLAY) {
            mode = WidgetGridAdapter.MODE_MOVE_REMOVE;
            // The add tile stays hidden while tiles are being moved or removed.
            adapter.setAddButtonVisible(false);
            adapter.setMode(mode);
            setTitle(R.string.lp_dashboard_edit_title);
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onWidgetMoved() {
        // Saves the adapter's order after each move; the null uuid keeps every tile.
        saveDashboard(adapter.getItems(), null);
    }

    @Override
    public void onDeleteWidget(String widgetUuid) {
        // Called before the adapter removes the tile.
        saveDashboard(adapter.getItems(), widgetUuid);
    }

    @Override
    public void onAddWidgetButtonClick() {
        List<Integer> ids = getDashboardIds();
        List<WidgetWrapper> hidden = new ArrayList<>();
        for (WidgetHolder widget : widgets) {
            // The append list offers exactly the widgets whose ids are not kept.
            if (!ids.contains(widget.getId())) {
                hidden.add(new WidgetWrapper(widget));
            }
        }
        // The grid now lists candidates rather than the dashboard, until done or back calls
        // showDashboard.
        mode = WidgetGridAdapter.MODE_APPEND;
        adapter.setAddButtonVisible(false);
        adapter.replaceAll(TileUtil.reOrderData(hidden, false, defaultTileHeight, columnsNumber));
        adapter.setMode(mode);
        setTitle(R.string.lp_dashboard_append_title);
        invalidateOptionsMenu();
    }

    @Override
    public void onAddWidget(WidgetWrapper widgetWrapper) {
        // Adding is deferred: the adapter only records the selection, and done writes it.
        adapter.selectWidget(widgetWrapper);
    }

    /**
     * Leaves the edit modes; in MODE_APPEND the selected widgets go to the end of the dashboard.
     */
    private void done() {
        if (mode == WidgetGridAdapter.MODE_APPEND) {
            // Selections go to the end in the adapter's selection order; for example, kept [3, 1]
            // plus selected 2 gives [3, 1, 2].
            List<Integer> ids = getDashboardIds();
            for (WidgetWrapper selected : adapter.getSelectedOnes()) {
                ids.add(selected.getWidgetHolder().getId());
            }
            Hawk.put(DASHBOARD_WIDGETS, ids);
        }
        // Rebuilds the grid from the ids just written, or from the unchanged ones after a
        // move/remove session.
        showDashboard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lp_dashboard_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Done shows only in the edit modes, and only when no module is on top.
        menu.findItem(R.id.menuDone).setVisible(mode != WidgetGridAdapter.MODE_DISPLAY
                && getSupportFragmentManager().getBackStackEntryCount() == 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menuDone) {
            done();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves an edit mode without writing appended selections; moves and deletions were
        // already saved as they happened.
        if (mode != WidgetGridAdapter.MODE_DISPLAY && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showDashboard();
        } else {
            super.onBackPressed();
        }
    }
}
