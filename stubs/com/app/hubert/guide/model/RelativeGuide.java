/* Stand-in for NewbieGuide 2.x (com.app.hubert.guide), not served by any registry: only the members this app calls. */
package com.app.hubert.guide.model;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.app.hubert.guide.core.Controller;

/**
 * A tip layout placed beside its highlight (gravity LEFT, TOP, RIGHT or BOTTOM of it); offsetMargin may
 * adjust the computed margins. The four-argument constructor belongs to the app's customised guide: the
 * view with dismissId in the tip moves the guide on.
 */
public class RelativeGuide {

    /** Margins and FrameLayout gravity of the tip. */
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    public HighLight highLight;
    private final int layout;
    private final int gravity;
    private final int dismissId;
    private final int padding;

    public RelativeGuide(@LayoutRes int layout, int gravity) {
        this(layout, gravity, 0, 0);
    }

    public RelativeGuide(@LayoutRes int layout, int gravity, int dismissId, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.dismissId = dismissId;
        this.padding = padding;
    }

    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }

    /** Inflates the tip into viewGroup's coordinates, next to the highlight. */
    public final View getGuideLayout(ViewGroup viewGroup, Controller controller) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        android.graphics.RectF rect = highLight.getRectF(viewGroup);
        MarginInfo info = new MarginInfo();
        switch (gravity) {
            case Gravity.LEFT:
                info.gravity = Gravity.RIGHT;
                info.rightMargin = (int) (viewGroup.getWidth() - rect.left + padding);
                info.topMargin = (int) rect.top;
                break;
            case Gravity.TOP:
                info.gravity = Gravity.BOTTOM;
                info.bottomMargin = (int) (viewGroup.getHeight() - rect.top + padding);
                info.leftMargin = (int) rect.left;
                break;
            case Gravity.RIGHT:
                info.leftMargin = (int) (rect.right + padding);
                info.topMargin = (int) rect.top;
                break;
            default:
                info.topMargin = (int) (rect.bottom + padding);
                info.leftMargin = (int) rect.left;
                break;
        }
        offsetMargin(info, viewGroup, view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getLayoutParams() != null
                ? view.getLayoutParams() : new ViewGroup.LayoutParams(-2, -2));
        lp.gravity = info.gravity;
        lp.setMargins(info.leftMargin, info.topMargin, info.rightMargin, info.bottomMargin);
        view.setLayoutParams(lp);
        View dismiss = dismissId == 0 ? null : view.findViewById(dismissId);
        if (dismiss != null) {
            dismiss.setOnClickListener(v -> controller.showNextPage());
        }
        return view;
    }
}
