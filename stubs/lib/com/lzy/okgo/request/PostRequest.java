// Stand-in for OkGo's POST request (com.lzy.okgo.request): see Request.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;

public class PostRequest extends Request {
    public PostRequest(String url) {
        super(url, HttpMethod.POST);
    }
}
