package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.CacheStrategy;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A list that a swipe reloads. Its layout (lp_common_recycler_view_fragment, or a subclass's own
 * one) holds the RecyclerView {@code recyclerView}, the SwipeRefreshLayout {@code swipe} and the
 * views of lp_common_ui_states; the RecyclerView is the content of stateDelegate.
 */
@EFragment
public abstract class BaseRecyclerViewFragment extends AbstractModuleFragment {

    @ViewById
    protected RecyclerView recyclerView;

    @ViewById
    protected SwipeRefreshLayout swipe;

    protected UIStateDelegate stateDelegate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lp_common_recycler_view_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here rather than in onCreateView, which a subclass may replace with its own layout.
        stateDelegate = new UIStateDelegate(view, R.id.recyclerView);
    }

    /**
     * Called once the views are bound: a swipe reloads the data from the server, then the subclass
     * sets up its list.
     */
    @AfterViews
    protected void configureSwipeRefreshLayout() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(false);
                load(CacheStrategy.ASYNC_ONLY);
            }
        });
        afterViews();
    }

    /**
     * Sets up the list once recyclerView, swipe and stateDelegate are there.
     */
    protected abstract void afterViews();

    /**
     * Loads the data with this CacheStrategy.
     */
    protected abstract void load(int cacheStrategy);
}
