/*
 * Drives the dynamic module through the dashboard with the CmsStub rule: each test opens the
 * Agenda widget and reads the DynamicAdapter's rows as names. Each test starts a fresh
 * DashboardActivity, taps rows or views, and idles the main looper so clicks and fragment
 * transactions take effect before anything is checked. The cases cover the sort order of each
 * sub-category, the distance sort before and after the location permission is granted, the search
 * filter, favourite toggling, and the item page.
 */
package fr.zenberel.modules.dynamic.ui;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.row;
import static fr.zenberel.modules.testing.AppTesting.screen;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapRow;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.dashboard.DashboardActivity;
import fr.zenberel.modules.common.favorite.FavoriteUserPreferenceManager;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.dynamic.R;
import fr.zenberel.modules.dynamic.core.model.Category;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.testing.Await;
import fr.zenberel.modules.testing.CmsStub;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

  /**
   * A JUnit rule field, so each test gets its own CmsStub, set up before the test and torn down
   * after it.
   */
  @Rule
  public final CmsStub cms = new CmsStub();

  /**
   * Looked up anew on each call, since the view on screen changes when one fragment replaces
   * another.
   */
  private static RecyclerView list(DashboardActivity activity) {
    return screen(activity).findViewById(R.id.recyclerView);
  }

  /**
   * The rows of the page on screen, once it has some.
   */
  private static List<String> rows(DashboardActivity activity) {
    // Loading is asynchronous, so reading right after a tap could see an empty list. This waits
    // until the current fragment is a DynamicFragment with at least one row.
    Await.until(() -> currentFragment(activity) instanceof DynamicFragment && list(activity).getAdapter().getItemCount() > 0);
    DynamicAdapter adapter = (DynamicAdapter) list(activity).getAdapter();
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      Object row = adapter.getItem(i);
      // A row is either a Category, listed first, or an Item; anything else would fail the cast.
      rows.add(row instanceof Category ? ((Category) row).getName() : ((Item) row).getName());
    }
    return rows;
  }

  /**
   * A click posts work to the main looper, so the looper is idled before the caller checks the
   * result.
   */
  private static void tap(View view) {
    view.performClick();
    ShadowLooper.idleMainLooper();
  }

  private static void back(DashboardActivity activity) {
    // Goes through the activity's own back handling so the fragment back stack pops; idling then
    // applies that transaction.
    activity.onBackPressed();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void eachCategoryListsItsItemsInItsSortOrder() {
    DashboardActivity activity = startDashboard().get();
    tapWidget(activity, "Agenda");
    // the configuration: by start date, ascending
    assertEquals(asList("De A à Z", "Les plus récents", "Autour de moi", "Exposition de printemps", "Brocante du quartier",
        "Fête de la musique", "Concert au kiosque", "Marché nocturne"), rows(activity));

    // Sub-category rows come before the items, and each opens its own page, whose order and title
    // come from that category.
    tapRow(activity, "De A à Z");
    assertEquals(asList("Brocante du quartier", "Concert au kiosque", "Exposition de printemps", "Fête de la musique",
        "Marché nocturne"), rows(activity));
    assertEquals("De A à Z", activity.getTitle());
    back(activity);

    tapRow(activity, "Les plus récents");
    // Same five items as the alphabetical page in another order, so the sort comes from the
    // category and not from the data.
    assertEquals(asList("Marché nocturne", "Concert au kiosque", "Fête de la musique", "Brocante du quartier",
        "Exposition de printemps"), rows(activity));
    back(activity);
    // After going back, the title and rows are the parent's again, with the first sub-category at
    // the top.
    assertEquals("Agenda", activity.getTitle());
    assertEquals("De A à Z", rows(activity).get(0));
  }

  @Test
  public void theDistanceSortAsksForTheLocationThenListsTheNearestFirst() {
    // The position is put into the shadow LocationManager before the activity starts, so it is
    // already there when the module asks for it.
    LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(45.1710);
    location.setLongitude(5.7390);
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    DashboardActivity activity = startDashboard().get();
    tapWidget(activity, "Agenda");
    // Waits for the Agenda rows so that the tap below finds the sub-category row.
    rows(activity);
    tapRow(activity, "Autour de moi");
    // Listed before the permission is answered; the order changes once it is granted.
    assertEquals(asList("Ateliers", "Concert au kiosque", "Brocante du quartier", "Exposition de printemps",
        "Marché nocturne", "Fête de la musique"), rows(activity));

    // Opening the page is what requested the permission, read back here from the shadow activity.
    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertTrue(asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    // Granted in the shadow application first, so a later check of the permission state agrees
    // with the answer passed below.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for each
    // requested permission.
    int[] granted = new int[request.requestedPermissions.length];
    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    ShadowLooper.idleMainLooper();
    // The sub-category stays first in both orders; only the items are re-sorted, nearest first.
    assertEquals(asList("Ateliers", "Marché nocturne", "Fête de la musique", "Concert au kiosque",
        "Exposition de printemps", "Brocante du quartier"), rows(activity));
  }

  @Test
  public void theSearchKeepsTheMatchingItemsThoseMatchingByNameFirst() {
    DashboardActivity activity = startDashboard().get();
    tapWidget(activity, "Agenda");
    rows(activity);
    DynamicFragment fragment = (DynamicFragment) currentFragment(activity);
    // The search field is a field of the fragment, read directly.
    assertTrue(fragment.search.isShown());

    fragment.search.setText("Concert");
    // The sub-category rows drop out. The item whose name contains the query comes first, and the
    // other two match elsewhere.
    assertEquals(asList("Concert au kiosque", "Exposition de printemps", "Fête de la musique"), rows(activity));
  }

  @Test
  public void anItemOpensItsPageAndItsStarTogglesItAsFavourite() {
    DashboardActivity activity = startDashboard().get();
    tapWidget(activity, "Agenda");
    rows(activity);
    // Index 4 is the Brocante item in the Agenda's start-date order, after three sub-category rows
    // and one item.
    Item brocante = (Item) ((DynamicAdapter) list(activity).getAdapter()).getItem(4);

    // The row is looked up again before each tap, and the favourite state is checked against the
    // item's data.
    tap(row(activity, "Brocante du quartier").findViewById(R.id.favorite));
    assertTrue(FavoriteUserPreferenceManager.isFavorite(activity, brocante.getData()));
    tap(row(activity, "Brocante du quartier").findViewById(R.id.favorite));
    assertFalse(FavoriteUserPreferenceManager.isFavorite(activity, brocante.getData()));

    // A tap on the row itself, not its star, opens the item's URL in a WebViewFragment titled with
    // the item's name.
    tapRow(activity, "Brocante du quartier");
    assertTrue(currentFragment(activity) instanceof WebViewFragment);
    assertEquals("https://ville.example/agenda/2", currentFragment(activity).getArguments().getString("url"));
    assertEquals("Brocante du quartier", activity.getTitle());
  }
}
