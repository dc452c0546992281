/*
 * Wraps RestClient for the rest of the module. The two read calls run through the inherited
 * execute helper with a RestExecutor and return only the data part of the ResultDTO. reportIssue
 * builds a multipart body and calls the client directly. The two overrides give the base class the
 * same RestClient as both its support and its root-URL source.
 */
package fr.zenberel.modules.inform.core.rest;

import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.FakeFileSystemResource;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.rest.dto.GetSheetsDTO;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;
    @Bean
    SettingsManager settings;

    public InformConfiguration getConfiguration(final long sourceId) throws RestException {
        ResultDTO<InformConfiguration> resultDTO = execute(new RestExecutor<InformConfiguration>() {
            @Override
            public ResultDTO<InformConfiguration> execute() {
                return restClient.getConfiguration(sourceId);
            }
        });

        // Only the payload is returned; the ResultDTO wrapper is dropped.
        return resultDTO.getData();
    }

    public ArrayList<SheetDTO> getSheets(String email) throws RestException {
        // Built outside the executor and kept final so the anonymous class can capture it. It
        // sends the app config id, the uid from settings and the email.
        final GetSheetsDTO dto = new GetSheetsDTO(Config.getInstance().getId(), settings.getUid(), email);
        ResultDTO<ArrayList<SheetDTO>> resultDTO = execute(new RestExecutor<ArrayList<SheetDTO>>() {
            @Override
            public ResultDTO<ArrayList<SheetDTO>> execute() {
                return restClient.getSheets(dto);
            }
        });

        return resultDTO.getData();
    }

    public void reportIssue(long sourceId, String sheet, List<File> photos) throws RestException {
        MultiValueMap<String, Object> mvm = new LinkedMultiValueMap<>();
        // The sheet string goes into the issue part, wrapped in FakeFileSystemResource under the
        // name issue.json; set keeps a single value under that key.
        mvm.set("issue", new FakeFileSystemResource("issue.json", sheet));
        // Each photo is added under the same images key, giving one part per file, so an empty
        // list sends the issue part alone.
        for (File file : photos) {
            mvm.add("images", new FileSystemResource(file));
        }

        // The header has to be stored before reportIssue, because RestClient_ copies it into the
        // request at call time. Unlike the read calls, this one does not go through execute.
        restClient.setHeader("Content-Type", "multipart/form-data");
        restClient.reportIssue(sourceId, mvm);
    }

    @Override
    protected RestClientSupport getRestClientSupport() {
        return restClient;
    }

    @Override
    protected RestClientRootUrl getRestClientRootUrl() {
        return restClient;
    }
}
