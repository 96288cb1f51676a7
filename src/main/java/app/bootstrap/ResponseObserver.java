package app.bootstrap;

import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base Observer of the presenters' server requests: subclasses handle each answer in onNext and
 * override onError where a failed request must reach the screen; by default it is only logged.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        Logger.e(e, "request failed");
    }

    @Override
    public void onComplete() {
    }
}
