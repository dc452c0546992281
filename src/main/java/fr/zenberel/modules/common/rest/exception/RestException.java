package fr.zenberel.modules.common.rest.exception;

/**
 * A failed REST call.
 */
public class RestException extends Exception {

    public RestException(Throwable cause) {
        super(cause);
    }
}
