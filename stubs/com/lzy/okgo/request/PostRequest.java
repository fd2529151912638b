// Replacement of the OkGo library for this build: a POST request. The body is, in this order:
// the upJson text (params then go in the query string); a multipart form when files were added
// (params become form fields, upload progress is reported); otherwise a url-encoded form.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.ProgressRequestBody;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private static final class FilePart {
        final String key;
        final File file;
        final String fileName;

        FilePart(String key, File file, String fileName) {
            this.key = key;
            this.file = file;
            this.fileName = fileName;
        }
    }

    private final List<FilePart> files = new ArrayList<>();
    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        return params(key, file, file == null ? null : file.getName());
    }

    /** Adds a file part sent as fileName; null keys and files are skipped. */
    public PostRequest<T> params(String key, File file, String fileName) {
        if (key != null && file != null) files.add(new FilePart(key, file, fileName == null ? file.getName() : fileName));
        return this;
    }

    /** Sends json as the body with Content-Type application/json. */
    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpUrl url, ProgressRequestBody.Listener uploadListener) {
        RequestBody body;
        if (json != null) {
            HttpUrl.Builder withQuery = url.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) withQuery.addQueryParameter(e.getKey(), e.getValue());
            url = withQuery.build();
            body = RequestBody.create(JSON, json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            for (FilePart part : files) {
                multipart.addFormDataPart(part.key, part.fileName, RequestBody.create(mediaType(part.fileName), part.file));
            }
            body = multipart.build();
            // Only a multipart body is wrapped for progress here, whereas OkGo wraps every POST
            // body, so json and form uploads report progress there too.
            if (uploadListener != null) body = new ProgressRequestBody(body, uploadListener);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }

    private static MediaType mediaType(String fileName) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }
}
