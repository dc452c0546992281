/*
 * Declares the inform module's HTTP API: fetching a source's configuration, listing reported
 * sheets, and posting a new issue as a multipart body. Bodies use the custom Jackson converter and
 * FormHttpMessageConverter, and RestClient_ implements these calls over a RestTemplate.
 */
package fr.zenberel.modules.inform.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.rest.dto.GetSheetsDTO;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;

import java.util.ArrayList;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.RequiresHeader;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.util.MultiValueMap;

@Rest(converters = {CustomJacksonHttpMessageConverter.class, FormHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

    @Get("/moduleinform/{sourceId}")
    ResultDTO<InformConfiguration> getConfiguration(@Path("sourceId") long sourceId);

    @Post("/signalements")
    ResultDTO<ArrayList<SheetDTO>> getSheets(@Body GetSheetsDTO dto);

    @Post("/moduleinform/{sourceId}/inform")
    @RequiresHeader("Content-Type")
    void reportIssue(@Path("sourceId") long sourceId, @Body MultiValueMap<String, Object> body);

    void setHeader(String name, String value);
}
