/*
 * Fetches the municipal staff list for the current source through the cache layer. retrieveStaffs
 * passes a per-source key, the caller's strategy, a fetch routine and the callback to
 * CacheManager.execute; the routine calls RestClientProxy.getStaff and maps the DTOs to Person
 * objects.
 */
package fr.zenberel.modules.municipalstaff.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.municipalstaff.core.model.Person;
import fr.zenberel.modules.municipalstaff.core.rest.RestClientProxy;
import fr.zenberel.modules.municipalstaff.core.rest.converter.StaffConverter;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class MunicipalStaffManager extends AbstractManager {

    /**
     * A source id of 42 gives "ModuleMunicipalStaff_42_staff", so each source has its own entry;
     * Locale.US keeps the digits ASCII whatever the device locale.
     */
    private static final String CACHE_KEY_MUNICIPAL_STAFF = "ModuleMunicipalStaff_%d_staff";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    public void retrieveStaffs(int cacheStrategy, CacheManager.CacheCallback<List<Person>> callback) {
        cacheManager.execute(String.format(Locale.US, CACHE_KEY_MUNICIPAL_STAFF, getSourceId()), cacheStrategy, new CacheManager.AsyncExecutor<List<Person>>() {
            @Override
            public List<Person> execute() throws Exception {
                return StaffConverter.fromDTO(restClient.getStaff(getSourceId()));
            }
        }, callback);
    }

}
