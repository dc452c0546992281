package fr.zenberel.modules.common.rest.exception;

/**
 * A failed REST call, with the HTTP status code when the server answered one (else 0).
 */
public class RestException extends Exception {

    private final int statusCode;

    public RestException(int statusCode, Throwable cause) {
        super(cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
