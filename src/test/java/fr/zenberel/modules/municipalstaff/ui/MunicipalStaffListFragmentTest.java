/*
 * Robolectric tests of the staff list fragment, opened from the dashboard widget "L'équipe
 * municipale". The setup waits until the adapter holds rows from the CMS stub. One test checks
 * their order and the text shown; the other stops the server and reloads, and checks that the
 * error replaces the list.
 */
package fr.zenberel.modules.municipalstaff.ui;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.findText;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.dashboard.DashboardActivity;
import fr.zenberel.modules.municipalstaff.R;
import fr.zenberel.modules.testing.Await;
import fr.zenberel.modules.testing.CmsStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MunicipalStaffListFragmentTest {

    /**
     * JUnit rule around the stubbed CMS that serves the staff.
     */
    @Rule
    public final CmsStub cms = new CmsStub();
    /**
     * The fragment the widget opened, kept so tests can reload it and read its views.
     */
    private MunicipalStaffListFragment fragment;

    @Before
    public void openTheStaffFromTheDashboard() throws Exception {
        DashboardActivity activity = startDashboard().get();
        tapWidget(activity, "L'équipe municipale");
        // Right after the tap, the current fragment is the staff list; the cast fails if it is
        // anything else.
        fragment = (MunicipalStaffListFragment) currentFragment(activity);
        // Loading is asynchronous, so the tests start only once at least one row has arrived.
        Await.until(() -> adapter().getItemCount() > 0);
    }

    private PersonAdapter adapter() {
        // Read again at each call from the fragment's view, which must exist, or requireView
        // throws.
        return (PersonAdapter) ((RecyclerView) fragment.requireView().findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void showsTheSourceStaffInTheServerOrder() {
        PersonAdapter adapter = adapter();
        List<String> names = new ArrayList<>();
        // Reads the names through the adapter in index order, so the list checks the order and not
        // only the content.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        // The order is the one the server sends, not sorted by name.
        assertEquals(Arrays.asList("Claire Martin", "Julien Besson", "Nadia Rochas", "Marc Duval"), names);
        assertNotNull(findText(fragment.requireView(), "Claire Martin"));
        assertNotNull(findText(fragment.requireView(), "Maire"));
    }

    @Test
    public void aRefreshWithTheServerDownShowsTheError() {
        cms.server().stop();
        // What a pull to refresh does.
        fragment.load(CacheStrategy.ASYNC_ONLY);

        // The failure comes back asynchronously, so the test waits for the error view.
        Await.until(() -> fragment.requireView().findViewById(R.id.error).isShown());
        assertNotNull(findText(fragment.requireView(), fragment.getString(R.string.rest_errorGeneric)));
        // The list is hidden while the error shows.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.recyclerView).getVisibility());
    }
}
