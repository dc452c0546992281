package fr.zenberel.modules.inform.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.tile.TileDecorator;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.ui.adapter.CategoryTileAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * This fragment shows a list of categories where the contained categories are the leaves.
 * Note that there can be categories that contain both sub-categories and content (in this case the category
 * is also responsible of the content).
 * At the end of the chain the fragment redirects to an InformDetailFragment for the last category.
 */
@EFragment(resName = "lp_inform_categories")
public class InformCategoryFragment extends AbstractModuleFragment
        implements CacheManager.CacheCallback<InformConfiguration>, ArrayListRecyclerAdapter.OnClickListener<InformCategory> {

    /**
     * Category showed in this page. Note that it is <code>null</code> on the first page.
     * See {@link #categoryStack}
     */
    @FragmentArg
    InformCategory category;

    /**
     * Configuration, also passed to child InformCategoryFragments.
     */
    @FragmentArg
    InformConfiguration configuration;

    /**
     * Depth of categories.
     */
    @FragmentArg
    int depth;

    @FragmentArg
    String titleBar;

    @Bean
    InformManager manager;

    @ViewById(resName = "recycler_view")
    protected RecyclerView recyclerView;

    @ViewById
    protected TextView empty;

    @ViewById
    protected TextView error;

    @ViewById
    protected TextView consult;

    @ViewById
    protected View container;
    @ViewById
    protected View loading;

    private UIStateDelegate stateDelegate;

    private CategoryTileAdapter adapter;
    private TileDecorator itemDecorator;
    private List<InformCategory> data;
    private InformSheet sheet; // Current sheet. Used to set the categories.
    private ArrayList<InformCategory> categoryStack; // The category stack (ie.: [parent-category, sub-category, sub-sub-category])

    @AfterViews
    protected void afterViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Continues the sheet already in progress if there is one. Otherwise a new sheet starts
        // with the draft status.
        sheet = manager.getCurrentSheet();
        if (sheet == null) {
            sheet = new InformSheet();
            sheet.setStatus(Status.getDraft(getContext()));
        }
        stateDelegate = new UIStateDelegate(getView(), R.id.container);
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(InformListFragment_.builder());
            }
        });
        load();
    }

    private void load() {
        if (category != null) { // We have been redirected by another category.
            // Child pages never fetch anything; they show the sub-categories of the category they
            // were given.
            initData(category.getCategories());
        } else {
            // data outlives the view as long as this instance lives, so the root page fetches the
            // configuration only the first time.
            if (data == null) {
                // Retrieve the configuration from the manager.
                manager.setSourceId(sourceId);
                // The result arrives through onDataRetrieved or onDataNotRetrieved on the main
                // thread. Neither runs once the view is destroyed.
                manager.retrieveConfiguration(CacheStrategy.ASYNC_IF_NEEDED, this);
            } else {
                initData(data);
            }
        }
    }

    /**
     * Load data retrieved from the configuration and connect with the recyclerview.
     * @param data the data to be inflated in the {@link RecyclerView}.
     */
    private void initData(List<InformCategory> data) {
        // On the root page configuration is null until loaded, so the consult button keeps its
        // layout visibility until then.
        if (configuration != null) {
            consult.setVisibility(configuration.isShowUserIssues() ? View.VISIBLE : View.GONE);
        }
        this.data = data;
        // A null list shows the error state, while an empty list shows the empty state.
        if (this.data == null) {
            stateDelegate.error();
        } else {
            if (data.size() > 0) {
                // Order tiles
                List<InformCategory> tiles = TileUtil.reOrderData(data, true, TileUtil.getDefaultTileHeight(data), TileUtil.getColumnsNumber(getResources()));
                // The adapter sizes the tiles with the same column count as the layout manager
                // below.
                adapter = new CategoryTileAdapter(getContext(), TileUtil.getColumnsNumber(getResources()), tiles);
                // The column count must match the one given to reOrderData, or the span sizes will
                // not line up.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), TileUtil.getColumnsNumber(getResources()));
                gridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
                recyclerView.setLayoutManager(gridLayoutManager);
                // The previous decorator is removed first. Otherwise each reload would add another
                // one and stack the spacing.
                recyclerView.removeItemDecoration(itemDecorator);
                itemDecorator = new TileDecorator(TileUtil.convertPadding(getResources(), 6));
                recyclerView.addItemDecoration(itemDecorator);
                adapter.setOnClickListener(this);
                // The stack is the path from the root to the sheet's current category, and this
                // page highlights the entry at its own depth. For example, stack [A, A1, A1b] on
                // the depth-1 page highlights A1.
                categoryStack = configuration.getCategories(sheet.getCategory());
                if (sheet != null && depth < categoryStack.size()) {
                    adapter.setSelectedItem(categoryStack.get(depth).getId());
                }
                recyclerView.setAdapter(adapter);
                stateDelegate.setState(UIStateDelegate.UIState.DATA);
            } else {
                stateDelegate.setState(UIStateDelegate.UIState.EMPTY);
            }
        }
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataRetrieved(@NonNull InformConfiguration data, boolean fromCache, @Nullable Exception error) {
        // A result that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
        configuration = data;
        initData(configuration.getCategories());
    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @Override
    public void onDataNotRetrieved(Exception error) {
        stateDelegate.error(error);
    }

    @Override
    protected String getDefaultTitle() {
        return category != null ? category.getName() : titleBar;
    }

    @Override
    public void onItemClick(int position, InformCategory clickedItem) {
        // Clicking a category already on the sheet's path keeps its deeper selection. Any other
        // click replaces the sheet's category and stores the sheet in the manager.
        if (!categoryStack.contains(clickedItem)) {
            sheet.setCategory(clickedItem.getId());
            manager.setCurrentSheet(sheet);
        }
        // A category with attached data leaves the category flow and opens that data instead.
        if (clickedItem.getData() != null) {
            redirectDataModel(clickedItem.getData());
        } else {
            if (CollectionUtils.hasItems(clickedItem.getCategories())) { // If the clickedItem contains sub-categories recursively redirect to an InformCategoryFragment with only sub-categories.
                if (clickedItem.getCategories().size() == 1) { // If the clickedItem contains only one item, click automatically to it.
                    // That is equivalent to giving a list that has clickedItem.getCategories() + the first element + the first element of the first element...
                    // The skipped level counts, so a child page opened from there gets its depth.
                    depth++;
                    onItemClick(0, clickedItem.getCategories().get(0));
                    depth--;
                } else {
                    // The child page gets depth + 1 so it highlights the next stack level. It also
                    // receives the configuration, so it does not fetch it again.
                    startFragment(InformCategoryFragment_
                            .builder()
                            .category(clickedItem)
                            .depth(depth + 1)
                            .configuration(configuration)
                            .sourceId(sourceId));
                }
            } else { // If the clickedItem does not contain sub-categories just redirect to the detail Inform fragment.
                startFragment(InformDetailFragment_
                        .builder()
                        .category(clickedItem)
                        .configuration(configuration)
                        .sourceId(sourceId));
            }
        }
    }

}
