/*
 * A floating action button that the user can drag inside its parent and that slides to the nearer
 * left or right edge when released. ACTION_DOWN records the raw touch point and the parent's size
 * and stops the parent from intercepting the gesture. ACTION_MOVE shifts the button by the change
 * in touch position, kept inside the parent's bounds. ACTION_UP animates it to an edge. The return
 * value decides whether super.onTouchEvent handles the event, so a tap that leaves the button
 * resting on an edge still counts as a click.
 */
package com.belronex.lock.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * 悬浮拖动按钮
 */
public class DragFloatActionButton extends FloatingActionButton {
    /**
     * Raw screen coordinates of the last handled event; each move measures its change from these.
     */
    private float lastX = 0, lastY = 0;

    /**
     * Parent size in pixels. The move bounds depend on it, and it is read again on every
     * ACTION_DOWN.
     */
    private int parentHeight, parentWidth;
    private boolean isDrag;//是否是拖动操作


    public DragFloatActionButton(@NonNull Context context) {
        this(context, null);
    }

    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFloatActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getParent() != null) {
            //记住父容器的宽高
            parentHeight = ((ViewGroup) getParent()).getHeight();
            parentWidth = ((ViewGroup) getParent()).getWidth();
        }
    }

    /**
     * 判断是否未拖动且按钮位于父容器左右边缘
     */
    private boolean isNotDrag() {
        // True only when no drag happened and the button sits flush with the left or right edge. A
        // tap on a button that is not at an edge therefore goes on to the snap animation, and the
        // event is consumed instead of clicking.
        return !isDrag && (getX() == 0 || getX() == parentWidth - getWidth());
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isDrag = false;
                // Stops a parent, such as a scrolling container, from taking the gesture once the
                // finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    //记住父容器的宽高
                    ViewGroup parent = ((ViewGroup) getParent());
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If the parent size is unknown (zero), moves are ignored and the button stays
                // where it is.
                if (parentHeight <= 0 || parentWidth == 0) {
                    isDrag = false;
                } else {
                    isDrag = true;
                    //获取偏移量
                    float dx = x - lastX;
                    float dy = y - lastY;
                    //移动距离为0时不认为是拖动操作
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance == 0) {
                        isDrag = false;
                        break;
                    }
                    //这两行代码是核心 意思是按钮当前的x+偏移量 = 我们要按钮现在的x
                    float nowX = getX() + dx;
                    float nowY = getY() + dy;
                    //按钮不能移出父容器左右两边
                    if (nowX < 0) {
                        nowX = 0;
                    } else if (nowX > parentWidth - getWidth()) {
                        nowX = parentWidth - getWidth();
                    }
                    if (nowY < 0) {
                        nowY = 0;
                    } else if (nowY + getHeight() > parentHeight) {
                        nowY = parentHeight - getHeight();
                    }

                    setX(nowX);
                    setY(nowY);
                    //给最后一次赋值
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Breaking here skips the snap, and the return below passes ACTION_UP to super so
                // the click fires.
                if (isNotDrag()) {//如果没有拖动过，则执行super.onTouchEvent(event)才会执行点击事件
                    break;
                }

                //释放时把按钮吸附到父容器的左边或右边，并去掉按下时的高亮
                setPressed(false);
                // Compares the raw screen X with half the parent width. With parentWidth 1080, a
                // release at x 600 slides the button right and a release at 500 slides it left.
                if (x >= parentWidth / 2) {
                    //按钮贴边的动画
                    animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(parentWidth - getWidth() - getX()).start();
                } else {
                    //按钮贴边的动画
                    ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.setDuration(500);
                    animator.start();
                }
                break;
        }
        // Only the isNotDrag case reaches super, which handles the pressed state and the click.
        // Every other event is consumed here.
        return (isNotDrag()) ? super.onTouchEvent(event) : true;
    }


}
