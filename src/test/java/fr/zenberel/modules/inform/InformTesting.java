/*
 * Helpers shared by the inform tests. A Robolectric shadow of Geocoder answers every lookup with
 * the contents of one static list, address builds Address entries to put in that list, and
 * saveProfile stores a profile through the inform manager before a test opens any inform screen.
 * Tests use the shadow only when they list it in @Config(shadows).
 */
package fr.zenberel.modules.inform;

import android.location.Address;
import android.location.Geocoder;

import fr.zenberel.modules.inform.core.InformManager_;
import fr.zenberel.modules.inform.core.model.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * What the inform tests share: the geocoder and the saved profile.
 */
public final class InformTesting {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private InformTesting() {}

    /**
     * The geocoder of the tests (given with @Config(shadows)): every lookup, by position or by
     * name, finds the addresses.
     */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        /**
         * Static and mutable: tests fill it, and every lookup below reads whatever it holds at the
         * time.
         */
        public static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the position and maxResults and returns a copy, so a caller that changes the
            // result leaves the list as it was.
            return new ArrayList<>(addresses);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // Ignores the name as well, so any search finds the same addresses.
            return new ArrayList<>(addresses);
        }
    }

    /**
     * Builds a French-locale address with the given first line and country code at fixed
     * coordinates.
     */
    public static Address address(String line, String countryCode) {
        Address address = new Address(Locale.FRANCE);
        address.setAddressLine(0, line);
        address.setCountryCode(countryCode);
        address.setLatitude(45.19);
        address.setLongitude(5.72);
        return address;
    }

    /**
     * Builds a profile from the four values and stores it through the manager; tests pass null for
     * the phone.
     */
    public static void saveProfile(String lastName, String firstName, String email, String phone) {
        UserProfile profile = new UserProfile();
        profile.setLastName(lastName);
        profile.setFirstName(firstName);
        profile.setEmail(email);
        profile.setPhone(phone);
        InformManager_.getInstance_(RuntimeEnvironment.getApplication()).setProfile(profile);
    }
}
