/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.mvp;

/**
 * A model layer of the MVP pattern: released with its presenter.
 */
public interface IModel {

    void onDestroy();
}
