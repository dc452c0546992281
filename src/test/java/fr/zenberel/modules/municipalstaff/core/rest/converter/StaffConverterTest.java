/*
 * Checks that StaffConverter.fromDTO turns staff DTOs into Person objects field by field, keeping
 * their order. The DTOs are parsed with the app's own object mapper, so the test goes through the
 * same JSON mapping as the REST layer.
 */
package fr.zenberel.modules.municipalstaff.core.rest.converter;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.core.type.TypeReference;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.municipalstaff.core.model.Person;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;

import java.util.List;

import org.junit.Test;

public class StaffConverterTest {

    @Test
    public void mapsEachFieldInOrder() throws Exception {
        // Uses the mapper from the app's HTTP converter, so field names map to the DTOs as they do
        // in real answers; the TypeReference keeps the list's element type.
        List<StaffDTO> dtos = CustomJacksonHttpMessageConverter.createObjectMapper().readValue(
                "[{\"name\": \"Claire Martin\", \"role\": \"Maire\"}, {\"name\": \"Marc Duval\", \"role\": \"Directeur\"}]",
                new TypeReference<List<StaffDTO>>() {});

        // Two DTOs in, two persons out, each at the same index.
        List<Person> persons = StaffConverter.fromDTO(dtos);

        assertEquals(2, persons.size());
        assertEquals("Claire Martin", persons.get(0).getName());
        assertEquals("Maire", persons.get(0).getRole());
        assertEquals("Marc Duval", persons.get(1).getName());
        assertEquals("Directeur", persons.get(1).getRole());
    }
}
