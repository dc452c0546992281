package fr.zenberel.modules.inform.core.rest.dto;

/**
 * Data needed for a GET request:
 * * applicationId: the id of the application (config)
 * * uid: the user's uid.
 * * email: the user's email address
 */
public class GetSheetsDTO {
    private final String applicationId;
    private final String uid;
    private final String email;

    /**
     * Values are fixed once built. The numeric application id is kept as its decimal string, so 42
     * becomes "42". uid and email are kept as given, null included.
     */
    public GetSheetsDTO(long applicationId, String uid, String email) {
        this.applicationId = String.valueOf(applicationId);
        this.uid = uid;
        this.email = email;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
