/*
 * Turns the staff DTOs of a server response into Person models, copying name and role one to one.
 */
package fr.zenberel.modules.municipalstaff.core.rest.converter;

import fr.zenberel.modules.municipalstaff.core.model.Person;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;

import java.util.ArrayList;
import java.util.List;

public final class StaffConverter {

    private StaffConverter() {
    }

    /**
     * One person per DTO, in the same order.
     */
    public static List<Person> fromDTO(List<StaffDTO> dtos) {
        // A new list is built on each call. An empty input gives an empty list, and a null input
        // throws NullPointerException at the loop.
        List<Person> persons = new ArrayList<>();
        for (StaffDTO dto : dtos) {
            persons.add(new Person(dto.getName(), dto.getRole()));
        }
        return persons;
    }
}
