/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by any registry: only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds a content view with an optional header (child implementing RefreshHeader) above it and an optional
 * footer (child implementing RefreshFooter) below it. Pulling the content past its scroll end (or
 * autoRefresh()) moves the content, walks through the RefreshStates and calls the listeners; finishRefresh /
 * finishLoadMore let the header or footer show the result, then spring back.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private RefreshInternal header;
    private RefreshInternal footer;
    private View content;
    private RefreshState state = RefreshState.None;
    private int spinner;
    private boolean headerInitialized;
    private boolean footerInitialized;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean manualLoadMore;
    private boolean footerFollowWhenLoadFinished;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private int footerBackgroundColor;
    private final Paint backgroundPaint = new Paint();
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private boolean dragDown;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundForFooter(int backgroundColor) {
            footerBackgroundColor = backgroundColor;
            invalidate();
            return this;
        }

        @Override
        public RefreshKernel requestRemeasureHeightForFooter() {
            footerInitialized = false;
            requestLayout();
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshInternal) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshInternal) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (footer != null && !manualLoadMore) {
            enableLoadMore = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        measureEdge(header, width);
        measureEdge(footer, width);
    }

    private void measureEdge(RefreshInternal edge, int width) {
        if (edge == null) {
            return;
        }
        View v = edge.getView();
        LayoutParams lp = v.getLayoutParams();
        int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (content != null) {
            content.layout(getPaddingLeft(), top, getPaddingLeft() + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) {
            View v = header.getView();
            v.layout(0, top - v.getMeasuredHeight(), v.getMeasuredWidth(), top);
            if (!headerInitialized) {
                headerInitialized = true;
                header.onInitialized(kernel, v.getMeasuredHeight(), maxDrag(header));
            }
        }
        if (footer != null) {
            View v = footer.getView();
            v.layout(0, bottom, v.getMeasuredWidth(), bottom + v.getMeasuredHeight());
            if (!footerInitialized) {
                footerInitialized = true;
                footer.onInitialized(kernel, v.getMeasuredHeight(), maxDrag(footer));
            }
        }
        applySpinner();
    }

    private static int height(RefreshInternal edge) {
        return edge == null ? 0 : edge.getView().getMeasuredHeight();
    }

    private static int maxDrag(RefreshInternal edge) {
        return (int) (height(edge) * MAX_DRAG_RATE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (footer != null && footerBackgroundColor != 0 && spinner < 0) {
            backgroundPaint.setColor(footerBackgroundColor);
            canvas.drawRect(0, getHeight() + spinner, getWidth(), getHeight(), backgroundPaint);
        }
        super.dispatchDraw(canvas);
    }

    // ---- dragging ----

    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPullDown() {
        return enableRefresh && state == RefreshState.None && !canScroll(content, -1);
    }

    private boolean canPullUp() {
        return enableLoadMore && state == RefreshState.None && (!noMoreData || footerFollowWhenLoadFinished)
                && !canScroll(content, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev.getY())) {
                    onDrag((int) ((ev.getY() - downY) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Starts a drag once the finger moved past the slop in a direction that can pull. */
    private boolean startDrag(float y) {
        float dy = y - downY;
        if (!dragging && Math.abs(dy) > touchSlop && (dy > 0 ? canPullDown() : canPullUp())) {
            dragging = true;
            dragDown = dy > 0;
            downY = y;
        }
        return dragging;
    }

    private void onDrag(int offset) {
        if (dragDown) {
            int h = height(header);
            offset = Math.max(0, Math.min(offset, Math.max(maxDrag(header), 1)));
            moveSpinner(offset);
            if (header != null) {
                header.onPulling(h == 0 ? 1 : offset / (float) h, offset, h, maxDrag(header));
            }
            notifyState(offset >= h && offset > 0 ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int h = height(footer);
            int pulled = Math.max(0, Math.min(-offset, Math.max(maxDrag(footer), 1)));
            moveSpinner(-pulled);
            if (footer != null) {
                footer.onPulling(h == 0 ? 1 : pulled / (float) h, pulled, h, maxDrag(footer));
            }
            notifyState(pulled >= h && pulled > 0 && !noMoreData ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void onRelease() {
        // From ReleaseToRefresh this stub goes straight to Refreshing, while SmartRefreshLayout
        // passes through RefreshReleased between them, so a header that waits for RefreshReleased
        // never sees it here.
        if (state == RefreshState.ReleaseToRefresh) {
            if (header != null) {
                header.onReleased(this, height(header), maxDrag(header));
            }
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            notifyState(RefreshState.LoadReleased);
            if (footer != null) {
                footer.onReleased(this, height(footer), maxDrag(footer));
            }
            startLoadMore();
        } else {
            reset();
        }
    }

    private void moveSpinner(int offset) {
        spinner = offset;
        applySpinner();
    }

    private void applySpinner() {
        if (content != null) {
            content.setTranslationY(spinner);
        }
        if (header != null) {
            // Header and footer here always move with the content, whatever getSpinnerStyle
            // returns, while SmartRefreshLayout places them by their SpinnerStyle; for example, a
            // FixedBehind header stays still behind the content.
            header.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(spinner, 0));
        }
        invalidate();
    }

    private void notifyState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void reset() {
        // The spring-back is an instant jump in this stub, while SmartRefreshLayout animates the
        // spinner back to zero and reports the frames of that movement through onReleasing, which
        // this stub never calls.
        moveSpinner(0);
        notifyState(RefreshState.None);
    }

    private void startRefresh() {
        moveSpinner(height(header));
        notifyState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, height(header), maxDrag(header));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        moveSpinner(-height(footer));
        notifyState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, height(footer), maxDrag(footer));
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        notifyState(RefreshState.PullDownToRefresh);
        // In this stub, autoRefresh moves the content to the header height in one step on the next
        // frame, while SmartRefreshLayout first animates the pull-down.
        post(() -> {
            if (state == RefreshState.PullDownToRefresh) {
                notifyState(RefreshState.ReleaseToRefresh);
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            int delay = header != null ? header.onFinish(this, success) : 0;
            postDelayed(() -> {
                if (state == RefreshState.Refreshing) {
                    reset();
                }
            }, Math.max(delay, 0));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == RefreshState.Loading) {
            int delay = footer != null ? footer.onFinish(this, success) : 0;
            postDelayed(() -> {
                if (state == RefreshState.Loading) {
                    reset();
                }
            }, Math.max(delay, 0));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        return setNoMoreData(true);
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    /** With no more data, a pull-up still shows the footer (its "no more data" look) but loads nothing. */
    @Override
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        footerFollowWhenLoadFinished = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer instanceof RefreshFooter) {
            ((RefreshFooter) footer).setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

}
