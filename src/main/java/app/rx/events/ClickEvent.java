/*
 * Single shared value sent to observers as the onNext item for every view click.
 */
package app.rx.events;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum ClickEvent {
    INSTANCE;

    ClickEvent() {
    }
}
