/*
 * Performs the staff request with Spring's RestTemplate. The constructor leaves only the custom
 * Jackson converter and an empty root URL; getMunicipalStaff joins the root URL to the path
 * template, lets RestTemplate expand {sourceId} and returns the decoded body.
 */
package fr.zenberel.modules.municipalstaff.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;
import fr.zenberel.modules.municipalstaff.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_StaffDTO;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{
    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Until setRootUrl is called, requests use just the relative path template.
        rootUrl = "";
        // Clearing first drops RestTemplate's default converters, so only the custom Jackson
        // converter decodes responses.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Override
    public ResultDTO<List<StaffDTO>> getMunicipalStaff(Long sourceId) {
        HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
        urlVariables_.put("sourceId", sourceId);
        // With root R and id 42 this sends GET R/modulemunicipalteam/42 with no body; a concrete
        // ResultDTO_List_StaffDTO class is needed since a parameterized type has no class literal.
        ResponseEntity<ResultDTO_List_StaffDTO> httpResponse_ = (restTemplate.exchange((rootUrl +"/modulemunicipalteam/{sourceId}"), HttpMethod.GET, ((HttpEntity<?> ) null), fr.zenberel.modules.municipalstaff.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_StaffDTO.class, urlVariables_));
        return httpResponse_ .getBody();
    }

}
