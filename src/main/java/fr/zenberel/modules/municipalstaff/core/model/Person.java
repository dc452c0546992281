package fr.zenberel.modules.municipalstaff.core.model;

/**
 * A member of the city's staff, as the list shows it.
 */
public class Person {

    private final String name;
    private final String role;

    public Person(String name, String role) {
        this.name = name;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
