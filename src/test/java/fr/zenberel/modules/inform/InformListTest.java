/*
 * Robolectric tests of the list of the user's reports, opened from the dashboard widget "Mes
 * signalements". Each test saves a profile through InformTesting, seeds rows by sending a report
 * to the CMS stub, by storing a draft as the manager's current sheet, or both, and then waits in
 * openList for the exact row count that seeding gives. The filter tests drive the status chooser
 * by hand. openFilter builds the chooser from the intent the dashboard queued, and validate pops
 * that intent and hands the chooser's result back to the dashboard, so the two calls must come in
 * pairs. The manager comes from InformManager_.getInstance_, the same call
 * InformTesting.saveProfile uses.
 */
package fr.zenberel.modules.inform;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.findText;
import static fr.zenberel.modules.testing.AppTesting.screen;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapRow;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;

import fr.zenberel.modules.common.dashboard.DashboardActivity;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.InformManager_;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.ui.InformConfigurationActivity;
import fr.zenberel.modules.inform.ui.StatusChooserActivity_;
import fr.zenberel.modules.testing.Await;
import fr.zenberel.modules.testing.CmsStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * "My reports", from the dashboard's widget.
 */
@RunWith(RobolectricTestRunner.class)
public class InformListTest {

    /**
     * Shared by the saved profile and by the text typed into the profile screen, so both paths end
     * with the same email.
     */
    private static final String EMAIL = "julie.martin@example.org";

    /**
     * JUnit rule around the stubbed CMS. Tests read the reports it received through
     * server().getReports() and cut it off with server().stop().
     */
    @Rule
    public final CmsStub cms = new CmsStub();
    /**
     * Set before each test, so helpers such as sendReport and saveDraft can reach it.
     */
    private InformManager manager;

    @Before
    public void getManager() {
        manager = InformManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /**
     * A report sent earlier with the saved profile: "Voirie / Nid de poule".
     */
    private void sendReport(String description) {
        // A fresh sheet with only a description and an address; the category is passed to
        // reportIssue instead.
        InformSheet sheet = new InformSheet();
        sheet.setDescription(description);
        sheet.setAddress("2 place Grenette 38000 Grenoble");
        // The source id must be set before reportIssue, because the report is sent to that source.
        manager.setSourceId(102);
        // "1" and "11" are the ids the list shows as "Voirie" and "Nid de poule". The profile is
        // read back from the manager, so saveProfile must have run first.
        manager.reportIssue("1", "11", sheet, manager.getProfile(), null);
        // Waits for exactly one report on the server, so a test can call this helper only once.
        Await.until(() -> cms.server().getReports().size() == 1);
    }

    /**
     * The report in progress, of "Éclairage / Lampadaire en panne".
     */
    private void saveDraft() {
        InformSheet draft = new InformSheet();
        // Category 21 is the one the list shows as "Éclairage / Lampadaire en panne".
        draft.setCategory(21);
        // The draft status is what the list labels "Brouillon" (see
        // theDraftsDeleteButtonRemovesIt).
        draft.setStatus(Status.getDraft(RuntimeEnvironment.getApplication()));
        draft.setDescription("Le lampadaire clignote");
        // Stored as the report in progress, not sent, so it shows up as a list row without
        // reaching the server.
        manager.setCurrentSheet(draft);
    }

    private static RecyclerView.Adapter<?> rows(DashboardActivity activity) {
        // Looks the recycler view up on the current screen at each call, so the result follows
        // navigation. It can be null while the list is not built yet.
        return ((RecyclerView) screen(activity).findViewById(R.id.recyclerView)).getAdapter();
    }

    private static DashboardActivity openList(int rowCount) {
        DashboardActivity activity = startDashboard().get();
        tapWidget(activity, "Mes signalements");
        // The null check covers the time before the adapter is set. The count must be exact: 1 for
        // a report or a draft, 2 for both, 0 while the profile is missing.
        Await.until(() -> rows(activity) != null && rows(activity).getItemCount() == rowCount);
        return activity;
    }

    @Test
    public void aReportSentEarlierIsListedWithItsStatusAndOpensReadOnly() {
        // A saved profile is needed before sendReport, which reads it from the manager.
        InformTesting.saveProfile("Martin", "Julie", EMAIL, null);
        sendReport("Un trou profond devant l'école");

        DashboardActivity activity = openList(1);
        View list = screen(activity);
        assertNotNull(findText(list, "Voirie"));
        assertNotNull(findText(list, "Nid de poule"));
        assertNotNull(findText(list, "Un trou profond devant l'école"));
        // "Reçu" is the status the sent report carries in its row.
        assertNotNull(findText(list, "Reçu"));

        // Tapping the row opens that report's own screen.
        tapRow(activity, "Un trou profond devant l'école");
        View report = screen(activity);
        assertNotNull(findText(report, "Reçu"));
        assertEquals("2 place Grenette 38000 Grenoble", ((TextView) report.findViewById(R.id.address)).getText().toString());
        // A hidden send button is what read-only means here.
        assertEquals(View.GONE, report.findViewById(R.id.send).getVisibility());

        // Each screen's map goes with it: back on the list, it has one; back on the dashboard, none is left.
        activity.onBackPressed();
        // Lets the back-stack pop finish before the fragments are counted.
        ShadowLooper.idleMainLooper();
        // The list's map lives among the current fragment's child fragments, not the activity's.
        assertEquals(1, maps(currentFragment(activity).getChildFragmentManager()));
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // After the second back only the dashboard is left, and its manager holds no map fragment.
        assertEquals(0, maps(activity.getSupportFragmentManager()));
    }

    private static long maps(FragmentManager manager) {
        // Counts only the fragments held directly by the given manager. Maps nested deeper are not
        // seen.
        return manager.getFragments().stream().filter(fragment -> fragment instanceof SupportMapFragment).count();
    }

    @Test
    public void theFilterWaitsForTheConfiguration() {
        InformTesting.saveProfile("Martin", "Julie", EMAIL, null);
        DashboardActivity activity = startDashboard().get();
        // The server stops after the dashboard has started but before the list opens, so the
        // list's own loading fails.
        cms.server().stop();
        tapWidget(activity, "Mes signalements");

        shadowOf(activity).clickMenuItem(R.id.menuFilter);
        // Peeking the queue finds nothing: the filter started no chooser.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void theFilterKeepsTheChosenStatusesAndNoneShowsAll() {
        InformTesting.saveProfile("Martin", "Julie", EMAIL, null);
        sendReport("Un trou profond devant l'école");
        // One sent report with status "Reçu" plus one draft gives two rows.
        saveDraft();
        DashboardActivity activity = openList(2);

        StatusChooserActivity_ chooser = openFilter(activity);
        // Unticks "En cours" and "Résolu". Because the reopened chooser shows "Reçu" ticked and
        // "En cours" unticked, every status starts ticked and each tap toggles it.
        tapStatus(chooser, "En cours");
        tapStatus(chooser, "Résolu");
        validate(activity, chooser);
        // Only the report with status "Reçu" matches the filter; the draft is left out.
        assertEquals(1, rows(activity).getItemCount());
        assertNotNull(findText(screen(activity), "Reçu"));

        chooser = openFilter(activity);
        assertTrue(status(chooser, "Reçu").isChecked());
        assertFalse(status(chooser, "En cours").isChecked());
        // Unticking the last ticked status leaves none ticked, and the list then shows both rows
        // again, draft included.
        tapStatus(chooser, "Reçu");
        validate(activity, chooser);
        assertEquals(2, rows(activity).getItemCount());
    }

    private static StatusChooserActivity_ openFilter(DashboardActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menuFilter);
        // Peeks rather than pops, so the request stays queued for validate, which takes it with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        StatusChooserActivity_ chooser = Robolectric.buildActivity(StatusChooserActivity_.class, intent).setup().get();
        // Lets the chooser finish building its status checkboxes before the test looks for them.
        ShadowLooper.idleMainLooper();
        return chooser;
    }

    private static CheckBox status(StatusChooserActivity_ chooser, String name) {
        // Finds the view with that text inside the categories container. The cast fails if that
        // view is not a CheckBox.
        return (CheckBox) findText(chooser.findViewById(R.id.categories), name);
    }

    private static void tapStatus(StatusChooserActivity_ chooser, String name) {
        status(chooser, name).performClick();
    }

    private static void validate(DashboardActivity activity, Activity chooser) {
        // The validate button sets the chooser's result code and intent.
        chooser.findViewById(R.id.validate).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the chooser's result as if it had finished, paired with the request openFilter
        // left queued.
        shadowOf(activity).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Lets the list apply the filter before the row count is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutAnEmailTheProfileScreenOpensAndTheListLoadsOnceSaved() {
        InformTesting.saveProfile("Martin", "Julie", EMAIL, null);
        sendReport("Un trou profond devant l'école");
        // Clearing the profile after sending leaves the report on the server, but the list has no
        // profile to ask for it.
        manager.setProfile(null);
        // No rows while the profile is missing.
        DashboardActivity activity = openList(0);

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With no profile, the list starts the profile screen for a result.
        assertEquals(InformConfigurationActivity.class.getName(), request.getComponent().getClassName());
        InformConfigurationActivity profile = Robolectric.buildActivity(InformConfigurationActivity.class, request).setup().get();
        ((TextView) profile.findViewById(R.id.lastName)).setText("Martin");
        ((TextView) profile.findViewById(R.id.firstName)).setText("Julie");
        ((TextView) profile.findViewById(R.id.email)).setText(EMAIL);
        // Saving the profile sets the result code that is handed back on the next line.
        profile.findViewById(R.id.save).performClick();
        // The result carries no data intent, only the code.
        shadowOf(activity).receiveResult(request, shadowOf(profile).getResultCode(), null);

        // Once the profile is saved, the list loads and finds the one sent report.
        Await.until(() -> rows(activity).getItemCount() == 1);
        assertNotNull(findText(screen(activity), "Un trou profond devant l'école"));
    }

    @Test
    public void theDraftsDeleteButtonRemovesIt() {
        InformTesting.saveProfile("Martin", "Julie", EMAIL, null);
        saveDraft();
        DashboardActivity activity = openList(1);
        // The draft's row shows the draft status label.
        assertNotNull(findText(screen(activity), "Brouillon"));

        ((RecyclerView) screen(activity).findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.delete).performClick();

        // Checked at once, with no looper idling: the row is gone as soon as delete is clicked.
        assertEquals(0, rows(activity).getItemCount());
        // Delete also clears the manager's current sheet, not just the row.
        assertNull(manager.getCurrentSheet());
    }

    @Test
    public void theListOpenedTwiceShowsTheDraftOnce() {
        InformTesting.saveProfile("Martin", "Julie", EMAIL, null);
        saveDraft();
        DashboardActivity activity = openList(1);
        activity.onBackPressed();
        // Lets the pop back to the dashboard finish before the widget is tapped again.
        ShadowLooper.idleMainLooper();

        tapWidget(activity, "Mes signalements");
        // Waits for any rows rather than exactly one, so a doubled draft does not hang the wait
        // but fails the assertion below.
        Await.until(() -> rows(activity) != null && rows(activity).getItemCount() > 0);
        // Runs any load still pending, so a second load would have added its row before the count.
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows(activity).getItemCount());
    }
}
