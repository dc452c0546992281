/*
 * Subclasses supply their REST client through the two abstract getters. Once the beans are
 * injected, configureRestClient sets the root URL, the shared header interceptor and the timeout
 * request factory on that client. Each call then goes through execute, which wraps it in one try
 * block.
 */
package fr.zenberel.modules.common.rest;

import android.content.Context;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

/**
 * Base of the modules' REST proxies: it points their client at the configured root and runs the
 * calls, turning any failure into a RestException.
 */
public abstract class AbstractRestClientProxy {

    /**
     * Injected before configureRestClient runs, which installs it on the client.
     */
    @Bean
    protected CommonHeadersInterceptor commonHeadersInterceptor;

    /**
     * Gives the client its 30-second connect and read timeouts.
     */
    @Bean
    protected BaseHttpRequestFactory baseHttpRequestFactory;

    @RootContext
    protected Context context;

    /**
     * One REST call, run by execute so that its unchecked failures become a RestException.
     */
    public interface RestExecutor<T> {
        ResultDTO<T> execute();
    }

    protected abstract RestClientSupport getRestClientSupport();

    protected abstract RestClientRootUrl getRestClientRootUrl();

    /**
     * Sets the REST root of the configuration and the common headers and timeouts on the client.
     */
    @AfterInject
    protected void configureRestClient() {
        // The root is read from Config once, at injection time.
        getRestClientRootUrl().setRootUrl(Config.getInstance().getRootUrl());
        RestTemplate restTemplate = getRestClientSupport().getRestTemplate();
        // setInterceptors replaces the template's whole list, so any interceptor set on this
        // template earlier is dropped.
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(commonHeadersInterceptor);
        restTemplate.setInterceptors(interceptors);
        restTemplate.setRequestFactory(baseHttpRequestFactory);
    }

    protected <T> ResultDTO<T> execute(RestExecutor<T> executor) throws RestException {
        try {
            // Only unchecked exceptions are caught: RestTemplate reports HTTP, I/O and conversion
            // failures as RestClientException, a RuntimeException, while an Error passes through
            // unwrapped.
            return executor.execute();
        } catch (RuntimeException e) {
            throw new RestException(e);
        }
    }
}
