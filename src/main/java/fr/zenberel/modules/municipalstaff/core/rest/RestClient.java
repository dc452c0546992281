/*
 * Declares the staff endpoint for the REST code generator, which implements it as RestClient_.
 * Responses are decoded only by CustomJacksonHttpMessageConverter, and the inherited interfaces
 * expose the root URL and RestTemplate.
 */
package fr.zenberel.modules.municipalstaff.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    // The sourceId argument fills the {sourceId} path segment.
    @Get("/modulemunicipalteam/{sourceId}")
    ResultDTO<List<StaffDTO>> getMunicipalStaff(@Path Long sourceId);

}
