/*
 * Runs as a RestTemplate interceptor: before each request is sent it overwrites two headers, then
 * hands the request and its body unchanged to the rest of the chain.
 */
package fr.zenberel.modules.common.rest.interceptor;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.IOException;
import java.util.Collections;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Asks every request's answer in JSON and in the device language.
 */
@EBean
public class CommonHeadersInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();
        // setAccept replaces any Accept value already on the request.
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        headers.setAcceptLanguage(LanguageHelper.getLanguageISO2Value());
        // The request is sent only through this call; returning without it would skip the HTTP
        // call.
        return execution.execute(request, body);
    }
}
