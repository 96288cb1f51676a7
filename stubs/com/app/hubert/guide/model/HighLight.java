/* Stand-in for NewbieGuide 2.x (com.app.hubert.guide), not served by any registry: only the members this app calls. */
package com.app.hubert.guide.model;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * A view cut out of the guide's dimmed background, as a circle or a rounded rectangle.
 */
public class HighLight {

    public enum Shape {
        CIRCLE, ROUND_RECTANGLE
    }

    private final View anchor;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final HighlightOptions options;
    private final HighlightPadding frame;

    HighLight(View anchor, Shape shape, int round, int padding, HighlightOptions options, HighlightPadding frame) {
        this.anchor = anchor;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.options = options;
        this.frame = frame;
    }

    public HighlightOptions getOptions() {
        return options;
    }

    public HighlightPadding getFrame() {
        return frame;
    }

    /** The anchor's bounds, grown by the padding, in the coordinates of target. */
    public RectF getRectF(View target) {
        int[] a = new int[2];
        int[] t = new int[2];
        anchor.getLocationInWindow(a);
        target.getLocationInWindow(t);
        RectF rect = new RectF(a[0] - t[0], a[1] - t[1], a[0] - t[0] + anchor.getWidth(), a[1] - t[1] + anchor.getHeight());
        rect.inset(-padding, -padding);
        return rect;
    }

    /** Adds the cut-out's outline to path. */
    public void addShape(Path path, View target) {
        RectF rect = getRectF(target);
        if (shape == Shape.CIRCLE) {
            path.addCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, round, round, Path.Direction.CW);
        }
    }
}
