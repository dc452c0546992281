/*
 * Wires RestClientProxy's dependencies from an Android Context: the headers interceptor, the
 * request factory, settings, the context and a new RestClient_, then calls configureRestClient.
 * getInstance_ returns a new object on each call. rebind swaps the context and rewires everything,
 * including a fresh RestClient_.
 */
package fr.zenberel.modules.inform.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.rest.interceptor.CommonHeadersInterceptor_;
import fr.zenberel.modules.common.rest.request.BaseHttpRequestFactory_;

public final class RestClientProxy_
    extends RestClientProxy
{
    private Context context_;

    private RestClientProxy_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientProxy_ getInstance_(Context context) {
        return new RestClientProxy_(context);
    }

    private void init_() {
        commonHeadersInterceptor = CommonHeadersInterceptor_.getInstance_(context_);
        baseHttpRequestFactory = BaseHttpRequestFactory_.getInstance_(context_);
        settings = SettingsManager_.getInstance_(context_);
        context = context_;
        restClient = new RestClient_(context);
        configureRestClient();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
