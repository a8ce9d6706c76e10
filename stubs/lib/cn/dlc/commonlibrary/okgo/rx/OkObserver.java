// Stand-in for the common library's request observer (cn.dlc.commonlibrary.okgo): a value goes to
// onSuccess; an error goes to onFailure with a readable message, then to onComplete, so that the caller's
// closing work (such as dismissing the waiting dialog) runs either way.
package cn.dlc.commonlibrary.okgo.rx;

import com.lzy.okgo.exception.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

public abstract class OkObserver<T> implements Observer<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(String message, Throwable tr);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String message;
        if (e instanceof HttpException) {
            message = e.getMessage();
        } else if (e instanceof IOException) {
            message = "网络错误：" + e.getMessage();
        } else {
            message = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        onFailure(message, e);
        onComplete();
    }

    @Override
    public void onComplete() {
    }
}
