// Stand-in for OkGo's HTTP method enum (com.lzy.okgo.model).
package com.lzy.okgo.model;

public enum HttpMethod {
    GET, POST, DELETE
}
