/*
 * Collects the file parts that AsyncHttpClient.post turns into a multipart body, in the order they
 * were added.
 */
package cn.veltelio.shipping.asyncHttpClient;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files of a multipart/form-data POST, each under its form field name.
 */
public class RequestParams {

    final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

    /**
     * Adds a file part; contentType becomes the part's Content-Type header.
     */
    public void put(String key, File file, String contentType) {
        // Reusing a key replaces the earlier file but keeps its original position in the body.
        fileParams.put(key, new FileWrapper(file, contentType));
    }

    static class FileWrapper {
        final File file;
        final String contentType;

        FileWrapper(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }
}
