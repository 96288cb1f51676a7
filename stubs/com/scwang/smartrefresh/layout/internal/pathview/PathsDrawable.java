/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry: only the members this app calls. */
package com.scwang.smartrefresh.layout.internal.pathview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.internal.PaintDrawable;

/**
 * Draws SVG path data (e.g. an arrow), scaled to fit its bounds; path i takes color i (or the last color).
 */
@SuppressLint("RestrictedApi")
public class PathsDrawable extends PaintDrawable {

    private final List<Path> paths = new ArrayList<>();
    private int[] colors = {0xff11bbff};

    public void parserColors(int... colors) {
        this.colors = colors;
        invalidateSelf();
    }

    public void parserPaths(String... pathData) {
        paths.clear();
        for (String data : pathData) {
            paths.add(PathParser.createPathFromPathData(data));
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (paths.isEmpty()) {
            return;
        }
        RectF all = new RectF();
        RectF one = new RectF();
        for (Path p : paths) {
            p.computeBounds(one, true);
            all.union(one);
        }
        Rect b = getBounds();
        float scale = Math.min(b.width() / Math.max(all.width(), 1f), b.height() / Math.max(all.height(), 1f));
        canvas.save();
        canvas.translate(b.left + (b.width() - all.width() * scale) / 2, b.top + (b.height() - all.height() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.translate(-all.left, -all.top);
        for (int i = 0; i < paths.size(); i++) {
            if (colors.length > 0) {
                paint.setColor(colors[Math.min(i, colors.length - 1)]);
            }
            canvas.drawPath(paths.get(i), paint);
        }
        canvas.restore();
    }
}
