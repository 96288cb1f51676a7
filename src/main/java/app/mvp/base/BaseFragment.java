package app.mvp.base;

import me.jessyan.art.mvp.IPresenter;

/**
 * Base of the app's fragments: MVPArt's fragment, run by the framework's fragment callbacks, which
 * give it its presenter ({@code mPresenter} from {@link #createPresenter()}), bind its views after
 * {@link #initView} and call {@link #initData} once its activity is created.
 */
public abstract class BaseFragment<P extends IPresenter> extends me.jessyan.art.base.BaseFragment<P> {
}
