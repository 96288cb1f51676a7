/* Stand-in for AndroidAutoSize (me.jessyan.autosize), not served by any registry: only the members this app calls. */
package me.jessyan.autosize.internal;

/**
 * An activity's own design size for AutoSize. This app has no AutoSize, so the values are only declared.
 */
public interface CustomAdapt {

    /** Whether the design size is a width (true) or a height (false). */
    boolean isBaseOnWidth();

    /** The design size in dp. */
    float getSizeInDp();
}
