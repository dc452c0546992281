/*
 * Robolectric tests that drive the dashboard through shared helpers. The first test checks the
 * initial widget titles, then opens a module and checks its argument and title. It then recreates
 * the activity and returns with back. The second test reorders and removes tiles and checks that a
 * fresh start keeps both changes. The third adds a widget from the append list and checks it is
 * kept after a fresh start.
 */
package fr.zenberel.modules.common.dashboard;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static fr.zenberel.modules.testing.AppTesting.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Reads titles from the grid adapter's wrappers in adapter order, so assertions compare the
     * adapter's list rather than the rendered views.
     */
    private static List<String> titles(DashboardActivity activity) {
        WidgetGridAdapter adapter = (WidgetGridAdapter) ((RecyclerView) activity.findViewById(R.id.dashboard)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (WidgetWrapper wrapper : adapter.getItems()) {
            titles.add(wrapper.getWidgetHolder().getTitle());
        }
        return titles;
    }

    @Test
    public void startsOnTheConfiguredWidgetsAndOpensTheirModules() {
        ActivityController<DashboardActivity> controller = startDashboard();
        DashboardActivity activity = controller.get();
        // Seven entries in configured order. The last has an empty title.
        assertEquals(Arrays.asList("Signaler un problème", "Mes signalements", "L'équipe municipale", "Mes favoris", "Agenda",
                "À la une", ""), titles(activity));

        tapWidget(activity, "L'équipe municipale");
        Fragment module = currentFragment(activity);
        assertTrue(module instanceof AbstractModuleFragment);
        // The module receives the widget's source id under sourceIdArg, the key the generated
        // fragments read.
        assertEquals(103, module.getArguments().getLong("sourceIdArg"));
        assertEquals("L'équipe municipale", activity.getTitle());

        // after a rotation, the module is still shown over the dashboard
        activity = controller.recreate().get();
        // The fragment restored after recreate is the current one, and its view is shown.
        assertTrue(currentFragment(activity).getView().isShown());

        activity.onBackPressed();
        // Idling the main looper lets the back-stack pop finish before the check.
        ShadowLooper.idleMainLooper();
        // With the module popped, no fragment is current.
        assertNull(currentFragment(activity));
    }

    @Test
    public void movesAndRemovalsAreKeptAfterARestart() {
        DashboardActivity activity = startDashboard().get();
        // The long click comes before the move and the removal, which menuDone then confirms.
        tile(activity, "Mes signalements").performLongClick();
        WidgetGridAdapter adapter = (WidgetGridAdapter) ((RecyclerView) activity.findViewById(R.id.dashboard)).getAdapter();
        // Moves the item at index 1 to index 0, swapping the first two tiles.
        adapter.onItemMove(1, 0);
        ShadowLooper.idleMainLooper();
        // Clicking Agenda's button removes it, and it is missing from the list after the restart.
        tile(activity, "Agenda").findViewById(R.id.button).performClick();
        shadowOf(activity).clickMenuItem(R.id.menuDone);

        // A new controller rather than a recreate, so the order must survive a fresh start.
        DashboardActivity restarted = startDashboard().get();
        assertEquals(Arrays.asList("Mes signalements", "Signaler un problème", "L'équipe municipale", "Mes favoris",
                "À la une", ""), titles(restarted));
    }

    @Test
    public void aWidgetSelectedInTheAppendModeIsAdded() {
        DashboardActivity activity = startDashboard().get();
        tapWidget(activity, "+ Ajouter");
        // In append mode the grid lists the widgets that can be added, not the dashboard's tiles.
        assertEquals(Arrays.asList("Événements", "À ne pas manquer"), titles(activity));
        tapWidget(activity, "Événements");
        shadowOf(activity).clickMenuItem(R.id.menuDone);
        ShadowLooper.idleMainLooper();

        // Index 6 held the empty-titled entry at start, so the added widget follows the six named
        // tiles.
        assertEquals("Événements", titles(startDashboard().get()).get(6));
    }
}
