/*
 * Drives the inform module's report form from the dashboard, with the CmsStub rule answering
 * requests and a Geocoder shadow whose address list each test fills. openForm grants the location
 * permission, opens the Éclairage form and keeps its root view. The helpers then place the device,
 * answer the address picker with an address, or tap send and read the resulting dialog. One test
 * walks through the refusals one by one until a send fails on a stopped server. The other drives
 * PositionActivity itself and feeds its result back to the form.
 */
package fr.zenberel.modules.inform;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.findText;
import static fr.zenberel.modules.testing.AppTesting.screen;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapRow;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.dashboard.DashboardActivity;
import fr.zenberel.modules.inform.ui.InformDetailFragment;
import fr.zenberel.modules.inform.ui.PositionActivity_;
import fr.zenberel.modules.testing.Await;
import fr.zenberel.modules.testing.CmsStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The report form's checks before sending, and its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InformTesting.GeocoderStandIn.class)
public class InformFormTest {

    /**
     * The address the geocoder shadow gives for the device's position, and the one chosen later to
     * pass the distance check.
     */
    private static final String GRENOBLE = "2 place Grenette 38000 Grenoble";

    @Rule
    public final CmsStub cms = new CmsStub();
    private DashboardActivity activity;
    private View form;

    /**
     * Opens the form of "Éclairage / Lampadaire en panne" (address and description mandatory)
     * from the dashboard.
     */
    @Before
    public void openForm() throws Exception {
        // The shadow's list is static and so shared across tests; it is emptied before each one.
        InformTesting.GeocoderStandIn.addresses.clear();
        // Granted: a pending permission request would take the answer of the next activity result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = startDashboard().get();
        tapWidget(activity, "Signaler un problème");
        // The categories come from the server, so the row is waited for before it is tapped.
        Await.until(() -> findText(screen(activity), "Éclairage") != null);
        tapRow(activity, "Éclairage");
        // Kept as the form's root; field and the other helpers look their views up in it.
        form = screen(activity);
    }

    private TextView field(int id) {
        return form.findViewById(id);
    }

    /**
     * Taps "Modifier" and answers with this address, as PositionActivity does.
     */
    private void chooseAddress(String address) {
        // The tap only records an activity started for result. It is answered here without running
        // the picker, with fixed coordinates and the given address as extras.
        form.findViewById(R.id.modifyAddress).performClick();
        ShadowActivity.IntentForResult position = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(position.intent, Activity.RESULT_OK,
                new Intent().putExtra("latlng", new LatLng(48.86, 2.35)).putExtra("address", address));
        // Idled so the form handles the result before the next step.
        ShadowLooper.idleMainLooper();
    }

    private String sendAndReadDialog() {
        form.findViewById(R.id.send).performClick();
        // A report that is sent shows its progress until the answer.
        Await.until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Read once the latest dialog is no longer a progress one, then dismissed after its
        // message is taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.dismiss();
        return message;
    }

    /**
     * The device's position, at the address the geocoder finds there: not chosen by the user.
     */
    private void locateDevice() {
        // The geocoder will answer the device's position with the GRENOBLE address.
        InformTesting.GeocoderStandIn.addresses.add(InformTesting.address(GRENOBLE, "FR"));
        // The same position is sent through both the GPS and the network providers, so the form
        // gets it whichever one it listens to.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(45.19);
            location.setLongitude(5.73);
            shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        }
        // The found address appears in the form once the geocoder has answered.
        Await.until(() -> findText(form, GRENOBLE) != null);
    }

    @Test
    public void eachRefusalShowsItsDialogAndSendsNothingAndAFailedSendKeepsTheForm() {
        // The first four refusals share this message. Each step mends one part only, so the next
        // send fails on the next check.
        String mandatory = activity.getString(R.string.lp_inform_mandatory);
        // Each row is the expected dialog text and then the mend to run before the next send; a
        // null mend ends the walk.
        Object[][] steps = {
                // {what the dialog says, what the user mends next}
                {mandatory, (Runnable) this::locateDevice},
                {mandatory, (Runnable) () -> {
                    field(R.id.description).setText("Le lampadaire clignote");
                    // Counts the 22 characters of the text against a limit of 500.
                    assertEquals("22 / 500", field(R.id.descriptionNumber).getText().toString());
                }},
                {mandatory, (Runnable) () -> ((CheckBox) form.findViewById(R.id.rgpdAgreement)).setChecked(true)},
                {mandatory, (Runnable) () -> {
                    field(R.id.lastName).setText("Martin");
                    field(R.id.firstName).setText("Julie");
                    // A truncated e-mail and a short phone number, so that the next two refusals
                    // come from their format.
                    field(R.id.email).setText("julie.martin@");
                    field(R.id.phone).setText("12 34");
                }},
                {activity.getString(R.string.lp_common_invalid_email), (Runnable) () -> field(R.id.email).setText("julie.martin@example.org")},
                {activity.getString(R.string.lp_inform_invalid_phone), (Runnable) () -> field(R.id.phone).setText("06 12 34 56 78")},
                // The address found from the position is to be confirmed.
                {GRENOBLE, (Runnable) () -> chooseAddress("10 rue de Rivoli 75001 Paris")},
                {activity.getString(R.string.lp_inform_too_far), (Runnable) () -> {
                    chooseAddress(GRENOBLE);
                    // The address at the device's position passes the distance check, and the
                    // stopped server makes the following send fail.
                    cms.server().stop();
                }},
                {activity.getString(R.string.rest_errorGeneric), null},
        };
        for (Object[] step : steps) {
            assertEquals(step[0], sendAndReadDialog());
            // The last row has nothing to mend: its send fails and the walk ends there.
            if (step[1] != null) {
                ((Runnable) step[1]).run();
            }
        }
        // No send across the whole walk reached the server.
        assertTrue(cms.server().getReports().isEmpty());
        // After the failed send, the form is still on screen with what was typed into it.
        assertTrue(currentFragment(activity) instanceof InformDetailFragment);
        assertEquals("Le lampadaire clignote", field(R.id.description).getText().toString());
    }

    @Test
    public void positionActivityReturnsTheChosenAddress() {
        // Before any position is known, the address field shows the no-position text.
        assertEquals(activity.getString(R.string.lp_inform_no_position), field(R.id.address).getText().toString());
        InformTesting.GeocoderStandIn.addresses.add(InformTesting.address("10 via Roma 10121 Torino", "IT"));
        // Two candidate addresses, with country codes IT and FR; the picker lists only one of
        // them, the FR one, as the checks below show.
        InformTesting.GeocoderStandIn.addresses.add(InformTesting.address(GRENOBLE, "FR"));
        form.findViewById(R.id.modifyAddress).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The recorded intent is used to build the real PositionActivity, so the activity gets the
        // form's extras.
        PositionActivity_ position = Robolectric.buildActivity(PositionActivity_.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();

        Toolbar toolbar = position.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("place Grenette", true);
        RecyclerView addresses = position.findViewById(R.id.rvAddress);
        // Submitting the query fills the address list asynchronously.
        Await.until(() -> addresses.getChildCount() > 0);
        assertEquals(1, addresses.getChildCount());
        addresses.getChildAt(0).performClick();
        assertEquals(GRENOBLE, ((TextView) position.findViewById(R.id.tvInfoAddress)).getText().toString());
        toolbar.getMenu().performIdentifierAction(R.id.menuValidate, 0);

        assertTrue(position.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the result code
        // and intent are delivered by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The form now shows the address chosen in the picker.
        assertNotNull(findText(form, GRENOBLE));
    }
}
