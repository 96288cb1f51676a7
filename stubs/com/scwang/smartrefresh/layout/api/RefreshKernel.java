/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry: only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

/**
 * Handed to headers and footers so they can ask the layout for work.
 */
public interface RefreshKernel {

    /** Fills the footer area with this color behind the footer (0 for none). */
    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);

    /** Measures the footer again, e.g. after its text size changed. */
    RefreshKernel requestRemeasureHeightForFooter();
}
