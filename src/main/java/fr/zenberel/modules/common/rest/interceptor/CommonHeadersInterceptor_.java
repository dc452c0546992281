/*
 * A final subclass of CommonHeadersInterceptor created through getInstance_. It keeps the Context
 * it was built with, and rebind swaps it.
 */
package fr.zenberel.modules.common.rest.interceptor;

import android.content.Context;

public final class CommonHeadersInterceptor_
    extends CommonHeadersInterceptor
{
    private Context context_;

    private CommonHeadersInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static CommonHeadersInterceptor_ getInstance_(Context context) {
        return new CommonHeadersInterceptor_(context);
    }

    /**
     * Empty: creation and rebinding only store the Context.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
