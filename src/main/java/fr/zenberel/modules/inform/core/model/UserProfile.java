package fr.zenberel.modules.inform.core.model;

import fr.zenberel.modules.common.utils.StringUtils;

/**
 * The contact details sent with each report, kept by InformManager.
 */
public class UserProfile {

    private String lastName;
    private String firstName;
    private String email;
    private String phone;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A report needs a last name, a first name and an e-mail; the phone is optional.
     */
    public boolean isValid() {
        return StringUtils.hasLength(lastName) && StringUtils.hasLength(firstName) && StringUtils.hasLength(email);
    }
}
