package fr.zenberel.modules.common.rest.dto;

/**
 * The envelope of every CMS answer: the payload is in "data".
 */
public class ResultDTO<T> {

    private T data;

    public T getData() {
        return data;
    }
}
