package fr.zenberel.modules.dynamic.ui.widget;

import static fr.zenberel.modules.testing.AppTesting.findText;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static fr.zenberel.modules.testing.AppTesting.tile;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.dashboard.DashboardActivity;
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
    grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
    ShadowLooper.idleMainLooper();
    Await.until(() -> findText(tile(activity, "À la une"), "Concert au kiosque") != null);
    Await.until(() -> findText(tile(activity, "À la une"), "1 / 6") != null);
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    Await.until(() -> findText(tile(activity, "À la une"), "Brocante du quartier") != null);
    Await.until(() -> findText(tile(activity, "À la une"), "2 / 6") != null);

    // the add mode shows the widgets that are not on the dashboard
    tapWidget(activity, "+ Ajouter");
    Await.until(() -> findText(tile(activity, "Événements"), "6") != null);
  }
}
