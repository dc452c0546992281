/*
 * Checks the dynamic module's dashboard tiles with the CmsStub rule. The tiles are a flipper that
 * cycles through items and shows its position, a number tile that shows the item count, and an
 * item tile that can be added in the dashboard's add mode. Each test starts the dashboard, scrolls
 * or taps so the wanted tile gets bound, then waits with Await because the content loads
 * asynchronously.
 */
package fr.zenberel.modules.dynamic.ui.widget;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.findText;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static fr.zenberel.modules.testing.AppTesting.tile;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.DashboardActivity;
import fr.zenberel.modules.dynamic.ui.DynamicFragment;
import fr.zenberel.modules.testing.Await;
import fr.zenberel.modules.testing.CmsStub;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DynamicWidgetsTest {

  @Rule
  public final CmsStub cms = new CmsStub();

  @Test
  public void theFlipperShowsTheItemsAndTheNumberWidgetTheirCount() {
    DashboardActivity activity = startDashboard().get();
    RecyclerView grid = activity.findViewById(R.id.dashboard);
    // Scrolled to the last position so that the RecyclerView binds the tiles there, the flipper
    // among them.
    grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
    ShadowLooper.idleMainLooper();
    Await.until(() -> findText(tile(activity, "À la une"), "Concert au kiosque") != null);
    Await.until(() -> findText(tile(activity, "À la une"), "1 / 6") != null);
    // Advances the main looper's clock by five seconds so the flipper moves to its second item;
    // its counter then reads 2 of 6.
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    Await.until(() -> findText(tile(activity, "À la une"), "Brocante du quartier") != null);
    Await.until(() -> findText(tile(activity, "À la une"), "2 / 6") != null);

    // the add mode shows the widgets that are not on the dashboard
    tapWidget(activity, "+ Ajouter");
    // Six, the same item count the flipper shows.
    Await.until(() -> findText(tile(activity, "Événements"), "6") != null);
  }

  @Test
  public void theItemWidgetAddedInTheAppendModeShowsItsItemAndOpensTheModule() {
    DashboardActivity activity = startDashboard().get();
    // Add mode first; the item tile is offered only there.
    tapWidget(activity, "+ Ajouter");
    RecyclerView grid = activity.findViewById(R.id.dashboard);
    // the tile of "À ne pas manquer" shows its item
    Await.until(() -> findText(grid, "Concert au kiosque") != null);
    tapWidget(activity, "Concert au kiosque");
    // Leaving add mode through the Done menu item adds the tapped widget to the dashboard.
    shadowOf(activity).clickMenuItem(R.id.menuDone);
    ShadowLooper.idleMainLooper();

    // added last, before the add tile; "À la une" may show the same item
    int added = grid.getAdapter().getItemCount() - 2;
    // With N tiles, N - 1 is the add tile and N - 2 the new one; for example, ten tiles put it at
    // index 8.
    grid.scrollToPosition(added);
    // Read through the holder at that position, so the text found belongs to the new tile.
    Await.until(() -> findText(grid.findViewHolderForAdapterPosition(added).itemView, "Concert au kiosque") != null);
    View itemTile = grid.findViewHolderForAdapterPosition(added).itemView;
    // The tile shows the item's description as well as its name.
    assertNotNull(findText(itemTile, "Orchestre d'harmonie de la ville, entrée libre."));
    // Tapping the item tile opens the dynamic module's page.
    itemTile.performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(currentFragment(activity) instanceof DynamicFragment);
  }
}
