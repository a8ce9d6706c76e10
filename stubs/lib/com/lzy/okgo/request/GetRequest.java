// Stand-in for OkGo's GET request (com.lzy.okgo.request): see Request.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;

public class GetRequest extends Request {
    public GetRequest(String url) {
        super(url, HttpMethod.GET);
    }
}
