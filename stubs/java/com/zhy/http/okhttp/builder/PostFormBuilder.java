// Stand-in for the OkHttpUtils library (com.zhy.http.okhttp): form-encoded POST request builder.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * No file parts can be added, unlike the library's version.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body.build()).build());
    }
}
