/*
 * Replacement for xUtils3 (org.xutils, not served): a request's URL and body. As in xUtils, a
 * non-multipart request whose body is one file sends the file's bytes as the raw body, typed from
 * the file name; a multipart request sends its files as form parts.
 */
package org.xutils.http;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final String uri;
    private boolean multipart;
    private final List<String> fileNames = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void addBodyParameter(String name, File value) {
        fileNames.add(name);
        files.add(value);
    }

    /** The body that HttpManager sends. */
    public RequestBody toRequestBody() {
        if (!multipart && files.size() == 1) {
            return RequestBody.create(files.get(0), contentType(files.get(0)));
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart(fileNames.get(i), file.getName(),
                    RequestBody.create(file, contentType(file)));
        }
        // No files gives an empty untyped body; unlike xUtils, no string parameters can be added
        // here.
        return files.isEmpty() ? RequestBody.create(new byte[0], null) : builder.build();
    }

    private static MediaType contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    @Override
    public String toString() {
        return uri;
    }
}
