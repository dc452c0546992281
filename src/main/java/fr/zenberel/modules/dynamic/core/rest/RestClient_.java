/*
 * Implements the dynamic source's REST calls with a Spring RestTemplate: each method expands
 * sourceId into the path, sends a bodiless GET and returns the decoded ResultDTO.
 */
package fr.zenberel.modules.dynamic.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;
import fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_Configuration;
import fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_Item;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{
  /**
   * Replaceable through setRestTemplate; the converter set up in the constructor applies only to
   * the template created there.
   */
  private RestTemplate restTemplate;
  private String rootUrl;

  public RestClient_(Context context) {
    restTemplate = new RestTemplate();
    // Empty until setRootUrl is called, so the paths below stay relative until then.
    rootUrl = "";
    // The default converters are removed so responses are read only by the custom Jackson
    // converter.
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
  public ResultDTO<Configuration> getConfiguration(long sourceId) {
    HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
    urlVariables_.put("sourceId", sourceId);
    // The concrete ResultDTO_Configuration class carries the type argument Jackson needs; sourceId
    // 7 gives rootUrl + /moduledynamic/7/configuration.
    return restTemplate.exchange((rootUrl + "/moduledynamic/{sourceId}/configuration"), HttpMethod.GET, ((HttpEntity<?>) null), ResultDTO_Configuration.class, urlVariables_).getBody();
  }

  @Override
  public ResultDTO<List<Item>> getItems(long sourceId) {
    HashMap<String, Object> urlVariables_ = new HashMap<String, Object>();
    urlVariables_.put("sourceId", sourceId);
    // Same pattern with ResultDTO_List_Item; under RestTemplate's default error handler an error
    // status throws instead of returning a body.
    return restTemplate.exchange((rootUrl + "/moduledynamic/{sourceId}/items"), HttpMethod.GET, ((HttpEntity<?>) null), ResultDTO_List_Item.class, urlVariables_).getBody();
  }
}
