/*
 * Checks the favourites list module opened from the dashboard's "Mes favoris" widget. The cases
 * are the default empty text, an empty message passed as a builder argument, and a list read from
 * the favourites store whose items open their page on tap. Favourites are written through
 * FavoriteUserPreferenceManager before the module opens, so the list shows what is stored at that
 * point.
 */
package fr.zenberel.modules.favourites.ui;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.findText;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.dashboard.DashboardActivity;
import fr.zenberel.modules.common.favorite.FavoriteUserPreferenceManager;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.favourites.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListFragmentTest {

    /**
     * Builds an item with no type field and a URL made from its id, so each id has its own page.
     */
    private static BaseItem item(long id, String name) throws Exception {
        return CustomJacksonHttpMessageConverter.createObjectMapper().readValue(
                "{\"id\": " + id + ", \"name\": \"" + name + "\", \"url\": \"http://127.0.0.1/items/" + id + "\"}", BaseItem.class);
    }

    /**
     * Taps the widget and returns whatever fragment is current, cast so that callers can start
     * further fragments from it. The first test checks that it is the list.
     */
    private static AbstractModuleFragment openFavourites(DashboardActivity activity) {
        tapWidget(activity, "Mes favoris");
        return (AbstractModuleFragment) currentFragment(activity);
    }

    @Test
    public void withoutFavouriteTheDefaultEmptyTextShows() {
        AbstractModuleFragment fragment = openFavourites(startDashboard().get());

        assertTrue(fragment instanceof FavoriteListFragment);
        assertNotNull(findText(fragment.requireView(), fragment.getString(R.string.lp_favorite_list_empty)));
    }

    @Test
    public void theEmptyMessageArgumentReplacesTheDefaultText() {
        DashboardActivity activity = startDashboard().get();
        // Starts a second list fragment from the first with a message given only in French; the
        // check below finds that text.
        openFavourites(activity).startFragment(FavoriteListFragment_.builder()
                .emptyMessage(new LocalizedString(Collections.singletonMap("fr", "Rien ici"))));
        // Idled so the started fragment is current before it is looked up.
        ShadowLooper.idleMainLooper();

        assertNotNull(findText(currentFragment(activity).requireView(), "Rien ici"));
    }

    @Test
    public void favouritesAreListedAndOpenTheirPageOnTap() throws Exception {
        DashboardActivity activity = startDashboard().get();
        FavoriteUserPreferenceManager.addFavorite(activity, item(7, "Piscine"));
        FavoriteUserPreferenceManager.addFavorite(activity, item(8, "Marché"));
        // Removed through an item built anew with the same id and name, so only Piscine is left to
        // list.
        FavoriteUserPreferenceManager.removeFavorite(activity, item(8, "Marché"));

        AbstractModuleFragment fragment = openFavourites(activity);
        assertNull(findText(fragment.requireView(), "Marché"));
        // The click lands on the view holding the name, and that opens the item's page.
        findText(fragment.requireView(), "Piscine").performClick();
        ShadowLooper.idleMainLooper();

        // The page opens in a WebViewFragment with the item's URL, and the activity takes the
        // item's name as its title.
        assertTrue(currentFragment(activity) instanceof WebViewFragment);
        assertEquals("http://127.0.0.1/items/7", currentFragment(activity).getArguments().getString("url"));
        assertEquals("Piscine", activity.getTitle());
    }
}
