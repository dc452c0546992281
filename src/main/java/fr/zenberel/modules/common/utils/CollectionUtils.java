package fr.zenberel.modules.common.utils;

import android.location.Location;

import androidx.annotation.Nullable;

import com.google.common.collect.Ordering;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtils {

    public interface LocalizedObject {
        double getLatitude();

        double getLongitude();
    }

    public interface AlphaSortable {
        String getName();
    }

    public static boolean hasItems(@Nullable Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * True for null.
     */
    public static boolean isEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A sorted copy, see {@link #getOrderingByAlpha()}.
     */
    public static <T extends AlphaSortable> List<T> sortByAlpha(List<T> list) {
        return getOrderingByAlpha().sortedCopy(list);
    }

    /**
     * By name in the default locale, ignoring case and accents ("école" sorts with "Ecole"), null
     * names last.
     */
    public static Ordering<AlphaSortable> getOrderingByAlpha() {
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return Ordering.from(collator).nullsLast().onResultOf(AlphaSortable::getName);
    }

    /**
     * A copy sorted by distance to the location, nearest first. Without a location the list is
     * returned as it is.
     */
    public static <T extends LocalizedObject> List<T> sortByNearestElements(@Nullable final Location location, List<T> list) {
        if (location == null) {
            return list;
        }
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (left, right) -> Float.compare(distance(location, left), distance(location, right)));
        return sorted;
    }

    private static float distance(Location location, LocalizedObject object) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), object.getLatitude(), object.getLongitude(), results);
        return results[0];
    }
}
