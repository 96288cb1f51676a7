/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.jessyan.art.integration.EventBusManager;

/**
 * Base presenter: holds the model, keeps the subscriptions it starts and releases both in
 * {@link #onDestroy()}. It is registered with EventBus while it lives if {@link #useEventBus()}.
 */
public class BasePresenter<M extends IModel> implements IPresenter {

    protected M mModel;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenter(M model) {
        this.mModel = model;
        if (useEventBus()) {
            EventBusManager.getInstance().register(this);
        }
    }

    /** Keeps a subscription so that {@link #onDestroy()} can cancel it. */
    public void addDispose(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /** Whether this presenter receives EventBus events (only classes with @Subscribe methods are registered). */
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBusManager.getInstance().unregister(this);
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
        this.mCompositeDisposable = null;
    }
}
