/*
 * Shows the staff of one source. afterViews sets up the recycler view, gives the manager the
 * sourceId and loads. load fetches through the manager's cache and hands the result to showPersons
 * or showError, which set the screen state.
 */
package fr.zenberel.modules.municipalstaff.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.municipalstaff.R;
import fr.zenberel.modules.municipalstaff.core.MunicipalStaffManager;
import fr.zenberel.modules.municipalstaff.core.model.Person;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.UiThread;

/**
 * The staff of the source, in the server's order.
 */
@EFragment
public class MunicipalStaffListFragment extends BaseRecyclerViewFragment {

    @Bean
    protected MunicipalStaffManager manager;

    /**
     * Created with the fragment and kept while views come and go. afterViews attaches it to each
     * new recycler view.
     */
    private final PersonAdapter adapter = new PersonAdapter();

    @Override
    protected void afterViews() {
        stateDelegate.setEmptyText(R.string.lp_municipalstaff_list_empty);
        UiUtils.addGrayDivider(recyclerView);
        recyclerView.setAdapter(adapter);

        // The manager needs the source before the first load, which is why this call comes first.
        manager.setSourceId(sourceId);
        // ASYNC_IF_NEEDED reuses cached staff when some exists, so a recreated view does not
        // refetch every time.
        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        // LOADING shows first. One of the two callbacks then replaces it with DATA, EMPTY or the
        // error state.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        manager.retrieveStaffs(cacheStrategy, new CacheManager.CacheCallback<List<Person>>() {
            @Override
            public void onDataRetrieved(@NonNull List<Person> persons, boolean isFromCache, @Nullable Exception exception) {
                showPersons(persons);
            }

            @Override
            public void onDataNotRetrieved(Exception exception) {
                showError(exception);
            }
        });
    }

    /**
     * REUSE runs the body directly when already on the main thread. The subclass posts it
     * otherwise and skips it once the view is destroyed.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void showPersons(List<Person> persons) {
        adapter.replaceAll(persons);
        // An empty list shows the empty text set in afterViews rather than a blank list.
        stateDelegate.setState(persons.isEmpty() ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    protected void showError(Exception exception) {
        stateDelegate.error(exception);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_municipalstaff_title);
    }
}
