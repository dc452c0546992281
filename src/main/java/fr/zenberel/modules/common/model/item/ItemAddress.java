/*
 * Holds the parts of an item's postal address and joins them into a single display line.
 */
package fr.zenberel.modules.common.model.item;

import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

public class ItemAddress implements Serializable {

    private String street;
    private String postalCode;
    private String city;

    /**
     * "street, postal code city", leaving out the missing parts.
     */
    public String toFormattedString() {
        // trim drops the space left by a missing part: a null postal code and the city "Lyon" give
        // "Lyon", and both missing give an empty town.
        String town = ((postalCode != null ? postalCode : "") + " " + (city != null ? city : "")).trim();
        if (!StringUtils.hasLength(street)) {
            return town;
        }
        return town.isEmpty() ? street : street + ", " + town;
    }
}
