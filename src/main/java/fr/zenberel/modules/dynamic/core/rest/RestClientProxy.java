/*
 * Runs the dynamic source's REST calls through the base proxy's execute and hands back only the
 * data of each ResultDTO, with failures arriving as RestException.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.dynamic.core.model.Configuration;
import fr.zenberel.modules.dynamic.core.model.Item;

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
   * The injected client serves as both the support and the root-URL interface the base class asks
   * for.
   */
  @Override
  protected RestClientSupport getRestClientSupport() {
    return restClient;
  }

  @Override
  protected RestClientRootUrl getRestClientRootUrl() {
    return restClient;
  }

  public Configuration getConfiguration(final long sourceId) throws RestException {
    // sourceId is final so the anonymous executor can capture it; the executor only wraps the
    // client call.
    ResultDTO<Configuration> resultDTO = execute(new RestExecutor<Configuration>() {
      @Override
      public ResultDTO<Configuration> execute() {
        return restClient.getConfiguration(sourceId);
      }
    });
    // The envelope is dropped; callers receive getData as it is.
    return resultDTO.getData();
  }

  public List<Item> getItems(final long sourceId) throws RestException {
    ResultDTO<List<Item>> resultDTO = execute(new RestExecutor<List<Item>>() {
      @Override
      public ResultDTO<List<Item>> execute() {
        return restClient.getItems(sourceId);
      }
    });
    return resultDTO.getData();
  }
}
