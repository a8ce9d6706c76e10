// Stand-in for OkGo's request builder base (com.lzy.okgo.request): headers, params or a raw body, a tag,
// and a blocking execute() over OkHttp. GET puts the params in the query string; other methods send them
// as a form, or multipart when there are files.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class Request {
    private final String mUrl;
    private final HttpMethod mMethod;
    private final HttpHeaders mHeaders = new HttpHeaders();
    private final HttpParams mParams = new HttpParams();
    private RequestBody mBody;
    private Object mTag;

    protected Request(String url, HttpMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public Request headers(HttpHeaders headers) {
        if (headers != null) {
            mHeaders.headers.putAll(headers.headers);
        }
        return this;
    }

    public Request params(HttpParams params) {
        if (params != null) {
            mParams.params.putAll(params.params);
            mParams.files.putAll(params.files);
        }
        return this;
    }

    public Request upRequestBody(RequestBody body) {
        mBody = body;
        return this;
    }

    public Request tag(Object tag) {
        mTag = tag;
        return this;
    }

    public Response execute() throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(mTag);
        for (Map.Entry<String, String> header : mHeaders.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (mMethod == HttpMethod.GET) {
            HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
            for (Map.Entry<String, String> param : mParams.params.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(url.build()).get();
        } else {
            builder.url(mUrl).method(mMethod.name(), mBody != null ? mBody : paramsBody());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
    }

    private RequestBody paramsBody() {
        if (mParams.files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : mParams.params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : mParams.params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, List<File>> entry : mParams.files.entrySet()) {
            for (File file : entry.getValue()) {
                // Every file part is sent as application/octet-stream in this stub, whereas OkGo
                // gives each file a content type guessed from its file name.
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        return multipart.build();
    }
}
