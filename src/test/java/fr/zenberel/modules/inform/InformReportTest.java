/*
 * Robolectric tests of the new-report flow, from the dashboard widget "Signaler un problème"
 * through the categories, the form and its photos, to the success screen and the report the CMS
 * stub receives. Picking from the gallery is served by the Gallery content provider, which answers
 * every query with the file in its static path, so the test writes that file before registering
 * the provider. Other tests check the category screen's routing, its error when the server is
 * stopped, and the photo resizing done by InformManager.reportIssue when called directly.
 */
package fr.zenberel.modules.inform;

import static fr.zenberel.modules.testing.AppTesting.currentFragment;
import static fr.zenberel.modules.testing.AppTesting.findText;
import static fr.zenberel.modules.testing.AppTesting.row;
import static fr.zenberel.modules.testing.AppTesting.screen;
import static fr.zenberel.modules.testing.AppTesting.startDashboard;
import static fr.zenberel.modules.testing.AppTesting.tapRow;
import static fr.zenberel.modules.testing.AppTesting.tapWidget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.zenberel.modules.common.dashboard.DashboardActivity;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.InformManager_;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.common.ui.ImagesPagerActivity_;
import fr.zenberel.modules.common.ui.WebViewFragment;
import fr.zenberel.modules.inform.ui.InformDetailFragment;
import fr.zenberel.modules.inform.ui.InformListFragment;
import fr.zenberel.modules.inform.ui.SuccessFragment;
import fr.zenberel.modules.testing.Await;
import fr.zenberel.modules.testing.CmsStub;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A report, from the dashboard's inform widget to the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InformReportTest {

    /**
     * JUnit rule around the stubbed CMS. It serves the categories and records each report sent.
     */
    @Rule
    public final CmsStub cms = new CmsStub();

    /**
     * The gallery: every picked image is the file at path.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set it before Robolectric creates the provider; every query
         * reads it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider has started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the uri and all query arguments and returns a single row whose DATA column
            // holds path, so every picked content URI resolves to the same file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: the test needs only query.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aReportGoesFromTheCategoriesToTheSuccessScreen() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // A small 64 by 48 image, below the resizing threshold checked in
        // aPhotoOver1024PixelsIsSentResizedWithItsRatio.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        Gallery.path = photo.getAbsolutePath();
        // The authority "gallery.test" must match the URIs handed back as pick results below.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // Both permissions are granted before the dashboard starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The form fills its identity fields from this profile, as the last-name check below
        // shows.
        InformTesting.saveProfile("Martin", "Julie", "julie.martin@example.org", null);

        DashboardActivity activity = startDashboard().get();
        tapWidget(activity, "Signaler un problème");
        // The categories come from the server, so the test waits for them before tapping one.
        Await.until(() -> findText(screen(activity), "Voirie") != null);
        tapRow(activity, "Voirie");
        // Tapping a category and then its subcategory opens the form for that pair.
        tapRow(activity, "Nid de poule");
        View form = screen(activity);
        assertNotNull(findText(form, "Voirie"));
        assertNotNull(findText(form, "Nid de poule"));
        assertNotNull(findText(form, "Photos (*)"));
        assertNotNull(findText(form, "Adresse"));
        assertNotNull(findText(form, "Description (*)"));
        assertEquals("Martin", ((TextView) form.findViewById(R.id.lastName)).getText().toString());

        RecyclerView photos = form.findViewById(R.id.photos);
        // Two rounds, each tapping the add cell: child 0 on the first round, child 1 once a photo
        // sits before it.
        for (int i = 0; i < 2; i++) {
            // The add cell comes after the photos.
            photos.getChildAt(i).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            // The item at position 1 of the dialog started an activity for a result; its intent is
            // taken from the queue here.
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            // Answers with a URI under the Gallery authority, so the form reads the temp file's
            // path from it.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
            // Lets the form add the photo before the next round looks for the add cell.
            ShadowLooper.idleMainLooper();
        }
        // The counter shows the photo count over 4: here 2 / 4.
        assertNotNull(findText(form, "2 / 4"));
        // Deleting the second photo brings the counter down to 1 / 4.
        photos.getChildAt(1).findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(form, "1 / 4"));
        // Clears the earlier pick intents, so the next started activity read is the pager's.
        shadowOf(activity).clearNextStartedActivities();
        photos.getChildAt(0).performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagesPagerActivity_.class.getName(), pager.getComponent().getClassName());
        // The pager gets the remaining photo's path as a one-element list.
        assertEquals(Collections.singletonList(photo.getAbsolutePath()), pager.getSerializableExtra("urls"));

        ((EditText) form.findViewById(R.id.description)).setText("Un trou profond devant l'école");
        ((TextView) form.findViewById(R.id.phone)).setText("06 12 34 56 78");
        ((CheckBox) form.findViewById(R.id.rgpdAgreement)).setChecked(true);
        // Description, phone and the agreement box are set first, so the send is not held up by an
        // empty field.
        form.findViewById(R.id.send).performClick();

        // Sending runs in the background; the success fragment shows once the server has answered.
        Await.until(() -> currentFragment(activity) instanceof SuccessFragment);
        // A successful send clears the report in progress.
        assertNull(InformManager_.getInstance_(activity).getCurrentSheet());
        assertNotNull(findText(screen(activity), "Merci ! Votre signalement a été transmis aux services de la ville."));
        ObjectNode report = cms.server().getReports().get(0);
        // Category "1" and subcategory "11" are the ids of "Voirie" and "Nid de poule".
        assertEquals("1", report.get("category").asText());
        assertEquals("11", report.get("subCategory").asText());
        assertEquals("Un trou profond devant l'école", report.get("comment").asText());
        // The email comes from the saved profile, the phone from the form.
        assertEquals("julie.martin@example.org", report.get("email").asText());
        assertEquals("06 12 34 56 78", report.get("telephone").asText());
        // One image, because one of the two picked photos was deleted.
        assertEquals(1, report.get("images").size());

        // The success screen's link leads to the list of the user's reports.
        findText(screen(activity), "Voir mes signalements").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(currentFragment(activity) instanceof InformListFragment);
    }

    @Test
    public void aCategoryOpensItsOnlySubcategorysFormItsItemPageOrMyReports() {
        DashboardActivity activity = startDashboard().get();
        tapWidget(activity, "Signaler un problème");
        Await.until(() -> findText(screen(activity), "Éclairage") != null);
        // "Éclairage" has a single subcategory, so tapping it skips the subcategory list and goes
        // straight to the form.
        tapRow(activity, "Éclairage");
        assertTrue(currentFragment(activity) instanceof InformDetailFragment);
        assertNotNull(findText(screen(activity), "Lampadaire en panne"));

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back on the categories, only the last chosen category shows its selected mark.
        assertEquals(View.VISIBLE, row(activity, "Éclairage").findViewById(R.id.selected).getVisibility());
        assertEquals(View.GONE, row(activity, "Voirie").findViewById(R.id.selected).getVisibility());

        tapRow(activity, "Encombrants");
        // "Encombrants" opens a web page instead of a form.
        assertTrue(currentFragment(activity) instanceof WebViewFragment);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The consult button on the categories screen opens the user's reports.
        screen(activity).findViewById(R.id.consult).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(currentFragment(activity) instanceof InformListFragment);
    }

    @Test
    public void theCategoriesShowTheErrorWhenTheServerIsDown() {
        // Stopped before the dashboard starts, so the category request fails.
        cms.server().stop();
        DashboardActivity activity = startDashboard().get();
        tapWidget(activity, "Signaler un problème");

        TextView error = screen(activity).findViewById(R.id.error);
        // Waits until the error view is shown, since the failure comes back asynchronously.
        Await.until(error::isShown);
        assertEquals(activity.getString(R.string.rest_errorGeneric), error.getText().toString());
    }

    @Test
    public void aPhotoOver1024PixelsIsSentResizedWithItsRatio() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // 1500 by 2000: the longer side, 2000, goes over 1024.
        ImageIO.write(new BufferedImage(1500, 2000, BufferedImage.TYPE_INT_RGB), "png", photo);
        InformSheet sheet = new InformSheet();
        sheet.getPhotos().add(photo.getAbsolutePath());
        InformManager manager = InformManager_.getInstance_(RuntimeEnvironment.getApplication());
        // The source id is set before reportIssue, as in InformListTest.sendReport.
        manager.setSourceId(101);

        // Called directly, without any screen, with an empty subcategory and an empty profile.
        manager.reportIssue("3", "", sheet, new UserProfile(), null);

        Await.until(() -> cms.server().getReports().size() == 1);
        // The stub stores each image under a URL string that ImageIO can read back.
        BufferedImage sent = ImageIO.read(new URL(cms.server().getReports().get(0).get("images").get(0).asText()));
        // Scaled by 1024 / 2000 = 0.512, so 2000 becomes 1024 and 1500 becomes 768; the ratio
        // stays 3:4.
        assertEquals(768, sent.getWidth());
        assertEquals(1024, sent.getHeight());
    }
}
