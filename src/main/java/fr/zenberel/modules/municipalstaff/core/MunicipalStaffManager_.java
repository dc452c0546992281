/*
 * Wires MunicipalStaffManager's injected fields from a Context: the constructor and rebind both
 * store the context and rerun init_, which fetches a RestClientProxy_ and a CacheManager_ for it.
 */
package fr.zenberel.modules.municipalstaff.core;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager_;
import fr.zenberel.modules.municipalstaff.core.rest.RestClientProxy_;

public final class MunicipalStaffManager_
    extends MunicipalStaffManager
{
    private Context context_;

    private MunicipalStaffManager_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Nothing is reused here: each call builds a new manager.
     */
    public static MunicipalStaffManager_ getInstance_(Context context) {
        return new MunicipalStaffManager_(context);
    }

    private void init_() {
        restClient = RestClientProxy_.getInstance_(context_);
        cacheManager = CacheManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
