/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.mvp;

/**
 * The presenter side of the MVP pattern; the framework destroys it with its activity or fragment.
 */
public interface IPresenter {

    void onDestroy();
}
