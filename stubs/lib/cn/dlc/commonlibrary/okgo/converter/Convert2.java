// Stand-in for the common library's response reader (cn.dlc.commonlibrary.okgo): an OkHttp response's
// body as a string.
package cn.dlc.commonlibrary.okgo.converter;

import java.io.IOException;

import okhttp3.Response;

public class Convert2 {
    public static String toString(Response response) throws IOException {
        return response.body().string();
    }
}
