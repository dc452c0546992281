package fr.zenberel.modules.common.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

/**
 * The SearchView of a menu item (declared with app:actionViewClass). While the search field is
 * open, the menu's other items are hidden; showHiddenIcon shows them again.
 */
public class SearchViewDelegate {

    private Menu menu;
    private MenuItem searchItem;

    public SearchView addSearchViewToMenuItem(MenuItem item, Menu menu) {
        this.menu = menu;
        this.searchItem = item;
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOtherItemsVisible(false);
            }
        });
        return searchView;
    }

    public void showHiddenIcon() {
        setOtherItemsVisible(true);
    }

    private void setOtherItemsVisible(boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) != searchItem) {
                menu.getItem(i).setVisible(visible);
            }
        }
    }
}
