/*
 * Backs the inform module. It fetches the module configuration and the issue sheets through
 * CacheManager, keeps the current sheet and the user profile in Hawk storage, and sends issue
 * reports. reportIssue builds a JSON body from the sheet and profile and replaces oversized photos
 * with cached, downscaled copies through resizeImages. It then uploads the JSON and files through
 * the REST client and reports the outcome on the callback. Cache keys include the source id, so
 * module instances with different sources do not share cached data.
 */
package fr.zenberel.modules.inform.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.maps.model.LatLng;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.inform.core.rest.RestClientProxy;
import fr.zenberel.modules.inform.core.rest.converter.Converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class InformManager extends AbstractManager {

    /**
     * Both key templates take the source id, so source 12 gives "inform.12.sheets". Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private static final String CACHE_KEY_INFORM_SHEET = "inform.%d.sheets";
    private static final String CACHE_KEY_INFORM_CONFIGURATION = "inform.%d.configuration";

    private static final String INFORM_PROFILE = "inform.profile";
    private static final String INFORM_SHEET = "inform.sheet";

    /**
     * Longest side, in pixels, that a photo may keep before it is downscaled.
     */
    private static final int MAX_SIZE = 1024;

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;


    @RootContext
    Context context;

    @Bean
    SettingsManager settings;

    /*
        CONFIGURATION
     */
    public void retrieveConfiguration(int cacheStrategy, CacheManager.CacheCallback<InformConfiguration> callback) {
        // Inside CacheManager, cacheStrategy decides whether the callback is fed the cached value
        // or a fresh REST call.
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_INFORM_CONFIGURATION, getSourceId()), cacheStrategy, new CacheManager.AsyncExecutor<InformConfiguration>() {
            @Override
            public InformConfiguration execute() throws Exception {
                return restClient.getConfiguration(getSourceId());
            }
        }, callback);
    }

    /*
        DATA
     */

    @Nullable
    public InformSheet getCurrentSheet() {
        return Hawk.get(INFORM_SHEET);
    }

    public void setCurrentSheet(@Nullable InformSheet sheet) {
        Hawk.put(INFORM_SHEET, sheet);
    }

    /*
        RETRIEVE
     */
    public void retrieveSheets(@NonNull final String email, int cacheStrategy, @NonNull final InformConfiguration configuration, @NonNull final Context context, @NonNull CacheManager.CacheCallback<ArrayList<InformSheet>> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_INFORM_SHEET, getSourceId()), cacheStrategy, new CacheManager.AsyncExecutor<ArrayList<InformSheet>>() {
            @Override
            public ArrayList<InformSheet> execute() throws Exception {
                // Raw server sheets are converted with the configuration and context before
                // CacheManager stores them.
                return Converter.convert(restClient.getSheets(email), configuration, context);
            }
        }, callback);
    }

    @NonNull
    public UserProfile getProfile() {
        UserProfile profile = Hawk.get(INFORM_PROFILE);

        // Callers always get a profile: a new empty one is returned when nothing has been saved
        // yet.
        return (profile == null) ? new UserProfile() : profile;
    }

    public void setProfile(final UserProfile userProfile) {
        Hawk.put(INFORM_PROFILE, userProfile);
    }

    /**
     * Send report issue
     */
    @Background
    public void reportIssue(final String category, final String subCategory, final InformSheet sheet, final UserProfile userProfile, final CacheManager.CacheCallback<String> callback) {
        JSONObject jo = new JSONObject();
        // A JSONException is only logged, so the request still goes out with the fields added
        // before the failure.
        try {
            jo.put("category", category);
            jo.put("subCategory", subCategory);
            jo.put("comment", sheet.getDescription());
            jo.put("address", sheet.getAddress());

            LatLng latLng = sheet.getLatLng();

            // Without a location, both coordinates are sent as "0.0" because the conditional is
            // promoted to double.
            jo.put("latitude", String.valueOf(latLng != null ? latLng.latitude : 0));
            jo.put("longitude", String.valueOf(latLng != null ? latLng.longitude : 0));
            jo.put("lastName", userProfile.getLastName());
            jo.put("firstName", userProfile.getFirstName());
            jo.put("email", userProfile.getEmail());
            jo.put("telephone", userProfile.getPhone());
            jo.put("notificationToken", "");
            jo.put("language", LanguageHelper.getLanguageISO2Value());
            jo.put("uid", settings.getUid());
        } catch (JSONException e) {
            Logger.debug(e.getMessage());
        }

        String json = jo.toString();
        Logger.debug("json  " + json);

        ArrayList<File> files = new ArrayList<File>();

        if (sheet.getPhotos() != null) {
            for (String photo : sheet.getPhotos()) {
                files.add(new File(photo));
            }
        }

        // Resizing runs before the upload so that oversized photos in files are already swapped
        // for their smaller copies.
        resizeImages(files);

        try {
            restClient.reportIssue(getSourceId(), json, files);

            // On success the callback receives an empty string as its data. Any exception from the
            // upload goes to onDataNotRetrieved instead.
            if (callback != null) {
                callback.onDataRetrieved("", true, null);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onDataNotRetrieved(e);
            }
        }
    }

    /**
     * Resize images larger than MAX_SIZE and replace them in the list by their resized copies
     *
     * @param files
     */
    private void resizeImages(List<File> files) {
        String dirPath = context.getCacheDir() + "/reportIssue/photos/";

        File dir = new File(dirPath);

        try {
            // Clearing the folder first removes copies left by an earlier report. A failure here
            // is only logged, and resizing continues.
            FileUtils.deleteDirectory(dir);
        } catch (IOException e) {
            Logger.debug("resizeImages: " + e.getMessage());

            e.printStackTrace();
        }

        Logger.debug("resizing images");

        for (int i = 0; i < files.size(); i++) {
            File f = files.get(i);
            Logger.debug("resizing image " + f.getAbsolutePath());
            // A file that cannot be decoded yields null and stays in the list unchanged.
            Bitmap src = BitmapFactory.decodeFile(f.getAbsolutePath());
            if (src != null) {
                if (src.getWidth() > MAX_SIZE || src.getHeight() > MAX_SIZE) {
                    FileOutputStream out = null;
                    Logger.debug("image too big :\u00a0" + src.getWidth() + "x" + src.getHeight());
                    int h;
                    int w;

                    // The longer side becomes MAX_SIZE and the other side keeps the ratio through
                    // integer division, so 4000x3000 gives h = 1024*3000/4000 = 768.
                    if (src.getWidth() > src.getHeight()) {
                        h = MAX_SIZE * src.getHeight() / src.getWidth();
                        w = MAX_SIZE;
                    } else {
                        h = MAX_SIZE;
                        w = MAX_SIZE * src.getWidth() / src.getHeight();
                    }
                    try {
                        int orientation = exifToDegrees(new ExifInterface(f.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));

                        Matrix matrix = new Matrix();
                        // A single factor, h divided by the source height, scales both axes. For
                        // 4000x3000 that is 768/3000 = 0.256, giving 1024x768; for a portrait
                        // 3000x4000 it is 1024/4000, giving 768x1024.
                        matrix.setScale((float) h / (float) src.getHeight(), (float) h / (float) src.getHeight());
                        // Rotating by the EXIF angle bakes the orientation into the pixels,
                        // because Bitmap.compress writes the new JPEG without the original EXIF
                        // tags.
                        if (orientation != 0) {
                            matrix.postRotate(orientation);
                        }

                        Bitmap resizedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                        new File(dirPath).mkdirs();
                        // Combining the timestamp with the index keeps file names distinct within
                        // one report.
                        File file = new File(dirPath, "" + (new Date().getTime()) + i + ".jpg");
                        Logger.debug("saving to " + file.getAbsolutePath());
                        out = new FileOutputStream(file);
                        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        // The copy takes the original's slot, so the upload order follows the
                        // sheet's photo order.
                        files.remove(i);
                        files.add(i, file);
                        resizedBitmap.recycle();
                        src.recycle();
                    } catch (Throwable e) {
                        Logger.error("", e);
                    } finally {
                        // Closing in finally releases the stream whether or not compress
                        // succeeded.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                Logger.debug("bitmap is null");
            }
        }
    }

    /**
     * Converts EXIF orientation attribute to degrees.
     *
     * @param exifOrientation The exif orientation
     * @return The orientation in degrees
     */
    private static int exifToDegrees(final int exifOrientation) {

        int degrees;

        // Flipped or transposed orientations, and any unknown value, map to 0, so such images are
        // not rotated.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            degrees = 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            degrees = 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            degrees = 270;
        } else {
            degrees = 0;
        }

        return degrees;
    }
}
