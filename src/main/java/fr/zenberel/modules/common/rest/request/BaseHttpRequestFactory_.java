/*
 * A final subclass of BaseHttpRequestFactory created through getInstance_; each call returns a new
 * instance with the parent's timeouts, and rebind only replaces the stored Context.
 */
package fr.zenberel.modules.common.rest.request;

import android.content.Context;

public final class BaseHttpRequestFactory_
    extends BaseHttpRequestFactory
{
    private Context context_;

    private BaseHttpRequestFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseHttpRequestFactory_ getInstance_(Context context) {
        return new BaseHttpRequestFactory_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
