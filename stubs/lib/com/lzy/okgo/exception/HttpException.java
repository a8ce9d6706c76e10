// Stand-in for OkGo's HTTP exception (com.lzy.okgo.exception): the error for a failed exchange.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }

    public static HttpException NET_ERROR() {
        return new HttpException("网络错误，服务器无响应");
    }
}
