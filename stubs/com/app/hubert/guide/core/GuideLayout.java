/* Stand-in for NewbieGuide 2.x (com.app.hubert.guide), not served by any registry: only the members this app calls. */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.HighlightPadding;

/**
 * The view of one guide page: a dimmed background with the highlights cut out (and framed), the page layout
 * and the tips. A tap on a highlight calls its click listener; with everywhereCancelable any tap moves on.
 */
@SuppressLint("ViewConstructor")
public class GuideLayout extends FrameLayout {

    private final GuidePage page;
    private final Controller controller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setClickable(true);
        if (page.layoutResId != 0) {
            View view = LayoutInflater.from(context).inflate(page.layoutResId, this, false);
            addView(view);
            for (int id : page.clickToDismissIds) {
                View dismiss = view.findViewById(id);
                if (dismiss != null) {
                    dismiss.setOnClickListener(v -> controller.showNextPage());
                }
            }
        }
        // tips are placed once this layout and the anchors have their positions
        post(() -> {
            for (HighLight highLight : page.highLights) {
                HighlightOptions options = highLight.getOptions();
                if (options != null && options.relativeGuide != null) {
                    addView(options.relativeGuide.getGuideLayout(this, controller));
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path background = new Path();
        background.setFillType(Path.FillType.EVEN_ODD);
        background.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        for (HighLight highLight : page.highLights) {
            HighlightPadding frame = highLight.getFrame();
            if (frame == null) {
                highLight.addShape(background, this);
                continue;
            }
            RectF rect = highLight.getRectF(this);
            rect.set(rect.left - frame.left, rect.top - frame.top, rect.right + frame.right, rect.bottom + frame.bottom);
            background.addRoundRect(rect, frame.radius, frame.radius, Path.Direction.CW);
            Path framePath = new Path();
            framePath.setFillType(Path.FillType.EVEN_ODD);
            framePath.addRoundRect(rect, frame.radius, frame.radius, Path.Direction.CW);
            highLight.addShape(framePath, this);
            paint.setColor(frame.color);
            canvas.drawPath(framePath, paint);
        }
        paint.setColor(page.backgroundColor);
        canvas.drawPath(background, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (HighLight highLight : page.highLights) {
                HighlightOptions options = highLight.getOptions();
                if (options != null && options.onClickListener != null
                        && highLight.getRectF(this).contains(event.getX(), event.getY())) {
                    options.onClickListener.onClick(this);
                }
            }
            if (page.everywhereCancelable) {
                controller.showNextPage();
            }
        }
        return true;
    }
}
