package fr.zenberel.modules.inform.core.rest.converter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;

import java.util.ArrayList;

/**
 * This class is in charge of converting {@link SheetDTO} to UI models.
 */
public class Converter {

    /**
     * Converts a list of {@link SheetDTO} into a list of InformSheet
     * @param sheetDTOs the data-layer models
     * @param configuration the configuration that is needed to retrieve <code>Status</code> information.
     * @return a list of ui-layer models.
     */
    @NonNull
    public static ArrayList<InformSheet> convert(@Nullable ArrayList<SheetDTO> sheetDTOs, @NonNull InformConfiguration configuration, @NonNull Context context) {
        // Never returns null. A null input gives an empty list, and each DTO gives exactly one
        // sheet, in input order.
        ArrayList<InformSheet> informSheets = new ArrayList<>();
        if (sheetDTOs != null) {
            for (SheetDTO sheetDTO : sheetDTOs) {
                InformSheet informSheet = new InformSheet();

                informSheet.setAddress(sheetDTO.getAddress());
                // A sub-category of 0 counts as absent, so the parent category is used instead.
                // For example, category 12 with sub-category 0 gives 12.
                if (sheetDTO.getSubCategory() != 0) {
                    informSheet.setCategory(sheetDTO.getSubCategory());
                } else {
                    informSheet.setCategory(sheetDTO.getCategory());
                }
                informSheet.setDate(sheetDTO.getCreationDate());
                informSheet.setDescription(sheetDTO.getComment());
                // Exactly (0, 0) is treated as "no location" and leaves the sheet's location
                // unset. A point with only one coordinate at 0 is still kept.
                if (sheetDTO.getLatitude() != 0 || sheetDTO.getLongitude() != 0) {
                    informSheet.setLatLng(new LatLng(sheetDTO.getLatitude(), sheetDTO.getLongitude()));
                }
                informSheet.setStatus(configuration.getStatus(sheetDTO.getStatus(), context));
                // Images are appended to the photo list the new sheet starts with. Null images add
                // nothing.
                if (sheetDTO.getImages() != null) {
                    for (String sheetDTOImage : sheetDTO.getImages()) {
                        informSheet.getPhotos().add(sheetDTOImage);
                    }
                }

                informSheets.add(informSheet);
            }
        }
        return informSheets;
    }
}
