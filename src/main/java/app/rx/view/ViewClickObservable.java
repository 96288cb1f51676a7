/*
 * Turns a View's clicks into an Observable. Each subscription installs a ClickDisposable as the
 * view's click listener, which replaces any previous listener, so only the most recent subscriber
 * receives clicks. Every click sends ClickEvent.INSTANCE until the subscription is disposed, and
 * the stream never completes. MainThreadDisposable runs onDispose on the main thread, and
 * onDispose removes the listener from the view.
 */
package app.rx.view;

import android.view.View;

import app.rx.events.ClickEvent;
import app.rx.events.RxPreconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public final class ViewClickObservable extends Observable<Object> {
    public final View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    public void subscribeActual(Observer<? super Object> observer) {
        // When RxPreconditions.checkMainThread returns false, nothing is subscribed and no
        // listener is attached.
        if (!RxPreconditions.checkMainThread(observer)) {
            return;
        }
        ClickDisposable listener = new ClickDisposable(view, observer);
        // onSubscribe is called before the listener is set, so the observer can dispose before any
        // click arrives.
        observer.onSubscribe(listener);
        view.setOnClickListener(listener);
    }

    public static final class ClickDisposable extends MainThreadDisposable implements View.OnClickListener {
        public final View view;
        public final Observer<? super Object> observer;

        public ClickDisposable(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            // Guards against clicks that arrive after disposal but before the listener has been
            // removed.
            if (!isDisposed()) {
                observer.onNext(ClickEvent.INSTANCE);
            }
        }

        @Override
        public void onDispose() {
            view.setOnClickListener(null);
        }
    }
}
