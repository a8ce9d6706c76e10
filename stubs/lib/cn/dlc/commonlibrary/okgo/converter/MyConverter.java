// Stand-in for the common library's response converter type (cn.dlc.commonlibrary.okgo): turns a body
// string into T and names the class it converts to.
package cn.dlc.commonlibrary.okgo.converter;

public interface MyConverter<T> {
    T convert(String body) throws Throwable;

    Class<?> getToConvertClass();
}
