// Stand-in for the common library's OkGo wrapper (cn.dlc.commonlibrary.okgo): initOkGo(Application) sets
// OkGo up; rxGet/rxPost run the request when subscribed (blocking: callers add subscribeOn) and convert
// the body. A 404 or 5xx answer is a network error.
package cn.dlc.commonlibrary.okgo;

import android.app.Application;

import cn.dlc.commonlibrary.okgo.converter.Convert2;
import cn.dlc.commonlibrary.okgo.converter.MyConverter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.Request;

import io.reactivex.Observable;

import okhttp3.Response;

public class OkGoWrapper {
    private static final OkGoWrapper sInstance = new OkGoWrapper();

    public static void initOkGo(Application app) {
        OkGo.getInstance().init(app);
    }

    public static OkGoWrapper instance() {
        return sInstance;
    }

    public <T> Observable<T> rxGet(String url, HttpHeaders headers, HttpParams params, MyConverter<T> converter) {
        return rxRequest(OkGo.get(url), headers, params, converter);
    }

    public <T> Observable<T> rxPost(String url, HttpHeaders headers, HttpParams params, MyConverter<T> converter) {
        return rxRequest(OkGo.post(url), headers, params, converter);
    }

    private <T> Observable<T> rxRequest(Request request, HttpHeaders headers, HttpParams params, MyConverter<T> converter) {
        return Observable.create(emitter -> {
            T t;
            try {
                Response response = request.headers(headers).params(params)
                        .tag(converter.getToConvertClass()).execute();
                if (response.code() == 404 || response.code() >= 500) {
                    response.close();
                    throw HttpException.NET_ERROR();
                }
                t = converter.convert(Convert2.toString(response));
            } catch (Throwable throwable) {
                emitter.tryOnError(throwable);
                return;
            }
            emitter.onNext(t);
            emitter.onComplete();
        });
    }
}
