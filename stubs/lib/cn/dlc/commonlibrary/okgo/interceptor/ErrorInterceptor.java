// Stand-in for the common library's error interceptor type (cn.dlc.commonlibrary.okgo): true when it has
// handled the error itself.
package cn.dlc.commonlibrary.okgo.interceptor;

public interface ErrorInterceptor {
    boolean interceptException(Throwable throwable);
}
