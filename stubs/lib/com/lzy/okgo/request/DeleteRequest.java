// Stand-in for OkGo's DELETE request (com.lzy.okgo.request): see Request.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpMethod;

public class DeleteRequest extends Request {
    public DeleteRequest(String url) {
        super(url, HttpMethod.DELETE);
    }
}
