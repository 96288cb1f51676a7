/*
 * Creates click observables for views; a null view is rejected with RxPreconditions.checkNotNull
 * before the observable is built.
 */
package app.rx.view;

import android.view.View;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import app.rx.events.RxPreconditions;

import io.reactivex.Observable;

public final class RxView {
    @CheckResult
    @NonNull
    public static Observable<Object> clicks(@NonNull View view) {
        RxPreconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }
}
