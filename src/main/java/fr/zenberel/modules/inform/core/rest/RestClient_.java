/*
 * Implements RestClient on a Spring RestTemplate. rootUrl starts empty until setRootUrl is called,
 * and each URL is that root joined with the endpoint path. Headers passed to setHeader are kept in
 * a map that only reportIssue reads.
 */
package fr.zenberel.modules.inform.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.rest.dto.GetSheetsDTO;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;
import fr.zenberel.modules.inform.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_ArrayList_SheetDTO;
import fr.zenberel.modules.inform.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_InformConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
        implements RestClient {
    private RestTemplate restTemplate;
    /**
     * Values persist across calls: a header set once stays until it is overwritten.
     */
    private HashMap<String, String> availableHeaders = new HashMap<>();
    private String rootUrl;

    public RestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Clearing first means only the two converters added below are used, in that order.
        restTemplate
                .getMessageConverters()
                .clear();
        restTemplate
                .getMessageConverters()
                .add(new CustomJacksonHttpMessageConverter());
        restTemplate
                .getMessageConverters()
                .add(new FormHttpMessageConverter());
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

    public void setRootUrl(String url) {
        rootUrl = url;
    }

    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    public ResultDTO<InformConfiguration>  getConfiguration(long sourceId) {
        Map<String,Object> uriVariables;
        uriVariables = new HashMap<>();
        uriVariables.put("sourceId", sourceId);
        // The {sourceId} placeholder is filled from uriVariables. The body is read as
        // ResultDTO_InformConfiguration so Jackson has the concrete payload type, then cast back
        // to the generic ResultDTO.
        return ((ResultDTO<InformConfiguration> ) restTemplate.exchange(rootUrl+"/moduleinform/{sourceId}", HttpMethod.GET, null, ResultDTO_InformConfiguration.class, uriVariables).getBody());
    }

    public ResultDTO<ArrayList<SheetDTO>>  getSheets(GetSheetsDTO dto) {
        HttpEntity<?> requestBody;
        requestBody = new HttpEntity<>(dto);
        // The dto is serialized as the POST body; this endpoint needs no URI variables.
        return ((ResultDTO<ArrayList<SheetDTO>> ) restTemplate.exchange(rootUrl+"/signalements", HttpMethod.POST, requestBody, ResultDTO_ArrayList_SheetDTO.class).getBody());
    }

    public void reportIssue(long sourceId, MultiValueMap<String,Object> body) {
        Map<String,Object> uriVariables;
        HttpHeaders httpHeaders;
        HttpEntity<?> requestEntity;
        httpHeaders = new HttpHeaders();
        // Copies the stored Content-Type; if setHeader was never called for it, the map lookup
        // gives null.
        httpHeaders.set("Content-Type", availableHeaders.get("Content-Type"));
        requestEntity = new HttpEntity<>(body, httpHeaders);
        uriVariables = new HashMap<>();
        uriVariables.put("sourceId", sourceId);
        // With a null response class the response body is not read, matching the void return.
        restTemplate.exchange(rootUrl+"/moduleinform/{sourceId}/inform", HttpMethod.POST, requestEntity, (Class<Void>) null, uriVariables);
    }

}
