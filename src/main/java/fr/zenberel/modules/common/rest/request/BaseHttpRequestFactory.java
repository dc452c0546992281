package fr.zenberel.modules.common.rest.request;

import org.androidannotations.annotations.EBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * HttpURLConnection requests that give up after 30 seconds without connection or answer.
 */
@EBean
public class BaseHttpRequestFactory extends SimpleClientHttpRequestFactory {

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    public BaseHttpRequestFactory() {
        setConnectTimeout(TIMEOUT_MILLIS);
        setReadTimeout(TIMEOUT_MILLIS);
    }
}
