package fr.zenberel.modules.common.rest;

import java.nio.charset.Charset;

import org.springframework.core.io.ByteArrayResource;

/**
 * A text sent as a file: FormHttpMessageConverter writes a Resource as a multipart part named
 * with getFilename(), and copies its content from getInputStream().
 */
public class FakeFileSystemResource extends ByteArrayResource {

    private final String filename;

    public FakeFileSystemResource(String filename, String content) {
        super(content.getBytes(Charset.forName("UTF-8")));
        this.filename = filename;
    }

    @Override
    public String getFilename() {
        return filename;
    }
}
