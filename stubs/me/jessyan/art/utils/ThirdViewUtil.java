/* Stand-in for MVPArt (me.jessyan.art), not served by any registry: only the members this app calls. */
package me.jessyan.art.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View helpers for third-party layout libraries.
 */
public final class ThirdViewUtil {

    private ThirdViewUtil() {
    }

    /**
     * The AutoLayout replacement for a layout tag, or null to let the activity inflate it as usual. This
     * app has no AutoLayout, so every tag is left to the normal inflater.
     */
    public static View convertAutoView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
