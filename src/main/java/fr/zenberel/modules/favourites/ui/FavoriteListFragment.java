/*
 * Shows the user's saved favourite items in a recycler list. afterViews sets the empty text, click
 * listener, divider and adapter, then calls load, which reads favourites from user preferences and
 * moves the state delegate from LOADING to EMPTY or DATA. Tapping a row hands the item to the base
 * class's redirectDataModel.
 */
package fr.zenberel.modules.favourites.ui;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.favorite.FavoriteUserPreferenceManager;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.favourites.R;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class FavoriteListFragment extends BaseRecyclerViewFragment implements ArrayListRecyclerAdapter.OnClickListener<BaseItem> {

    @FragmentArg
    LocalizedString emptyMessage;

    private final FavoriteAdapter adapter = new FavoriteAdapter();

    @Override
    protected void afterViews() {
        // A missing argument and a blank string both fall back to the module's default empty
        // message.
        String emptyMessageStr = emptyMessage == null ? null : emptyMessage.get();
        if (StringUtils.hasLength(emptyMessageStr)) {
            stateDelegate.setEmptyText(emptyMessageStr);
        } else {
            stateDelegate.setEmptyText(R.string.lp_favorite_list_empty);
        }

        adapter.setOnClickListener(this);

        UiUtils.addGrayDivider(recyclerView);

        recyclerView.setAdapter(adapter);

        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        ArrayList<BaseItem> favorites = FavoriteUserPreferenceManager.getFavoriteItems(getContext());
        // A null result keeps whatever rows the adapter already held, so the EMPTY/DATA choice
        // below then reflects those old rows.
        if (favorites != null) {
            adapter.replaceAll(favorites);
        }

        stateDelegate.setState(adapter.getItemCount() == 0 ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.lp_favorite_title);
    }

    @Override
    public void onItemClick(int position, BaseItem dataModel) {
        redirectDataModel(dataModel);
    }
}
