package fr.zenberel.modules.municipalstaff.core.rest.dto;

/**
 * A member of the staff as the CMS sends it, e.g. {"name": "Claire Martin", "role": "Maire"}.
 */
public class StaffDTO {

    private String name;
    private String role;

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
