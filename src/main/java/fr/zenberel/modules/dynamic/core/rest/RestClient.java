/*
 * Declares the two GET calls of a dynamic source, configuration and items, each answered inside a
 * ResultDTO and converted from JSON by the custom Jackson converter.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;

@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient extends RestClientRootUrl, RestClientSupport {

  // The sourceId argument fills the path, so 42 asks for rootUrl followed by
  // /moduledynamic/42/configuration.
  @Get("/moduledynamic/{sourceId}/configuration")
  ResultDTO<Configuration> getConfiguration(@Path("sourceId") long sourceId);

  @Get("/moduledynamic/{sourceId}/items")
  ResultDTO<List<Item>> getItems(@Path("sourceId") long sourceId);
}
