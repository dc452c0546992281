/*
 * Builds a RestClientProxy from a context by supplying its headers interceptor, request factory,
 * context and concrete REST client, then configuring that client.
 */
package fr.zenberel.modules.dynamic.core.rest;

import android.content.Context;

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
    context = context_;
    restClient = new RestClient_(context_);
    // Called last, once every field set above is in place.
    configureRestClient();
  }

  /**
   * A new context rebuilds all these fields and reconfigures the client.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
