/* Stand-in for NewbieGuide 2.x (com.app.hubert.guide), not served by any registry: only the members this app calls. */
package com.app.hubert.guide.model;

/**
 * A member of the app's customised guide, not of the stock library: a frame of the given color and corner
 * radius drawn around a highlight, reaching left/top/right/bottom px beyond it.
 */
public class HighlightPadding {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int radius;
    public final int color;

    public HighlightPadding(int left, int top, int right, int bottom, int radius, int color) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.radius = radius;
        this.color = color;
    }
}
