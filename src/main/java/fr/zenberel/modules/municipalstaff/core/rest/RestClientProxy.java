/*
 * Wraps the generated RestClient in the AbstractRestClientProxy execution path. getStaff packages
 * the call in a RestExecutor, hands it to the inherited execute, and returns only the data of the
 * resulting ResultDTO.
 */
package fr.zenberel.modules.municipalstaff.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * One RestClient instance serves both the support hook and the root-URL hook, because
     * RestClient extends both interfaces.
     */
    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }

    public List<StaffDTO> getStaff(final Long sourceId) throws RestException {
        ResultDTO<List<StaffDTO>> resultDTO = execute(new RestExecutor<List<StaffDTO>>() {
            @Override
            public ResultDTO<List<StaffDTO>> execute() {
                return restClient.getMunicipalStaff(sourceId);
            }
        });

        return resultDTO.getData();
    }

}
