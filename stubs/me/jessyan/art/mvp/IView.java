/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.mvp;

import androidx.annotation.NonNull;

/**
 * The view side of the MVP pattern: presenters answer it through {@link Message#handleMessageToTarget()}.
 */
public interface IView {

    /** Receives a message that a presenter sends back to this view. */
    void handleEvent(@NonNull Message message);

    /** Shows a short text to the user. */
    void showMessage(@NonNull String message);

    /** Called before a request starts. */
    default void showLoading() {
    }

    /** Called when a request has finished. */
    default void hideLoading() {
    }
}
