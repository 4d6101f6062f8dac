/*
 * Stand-in for SmartRefreshLayout 1.1.x (not served by Maven Central): a FrameLayout around one
 * content view that keeps the refresh / load-more state and calls the listeners. Pulling down while
 * the content is at its top starts a refresh; pulling up while it is at its end starts a load-more.
 * No header or footer is drawn: the content only follows the finger while it is dragged.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private boolean lastRefreshSuccess = true;
    private boolean lastLoadMoreSuccess = true;

    private float downY;
    private int pull = PULL_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    // ---- listeners and switches ----

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    // ---- starting ----

    /** Starts a refresh as if the user had pulled down; false when one cannot start now. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
        return true;
    }

    /** Starts a load-more as if the user had pulled up at the end; false when one cannot start now. */
    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || refreshing || loading) {
            return false;
        }
        loading = true;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
        return true;
    }

    // ---- finishing ----

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        runAfter(delayed, new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                lastRefreshSuccess = success;
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        runAfter(delayed, new Runnable() {
            @Override
            public void run() {
                loading = false;
                lastLoadMoreSuccess = success;
                if (noMoreData) {
                    SmartRefreshLayout.this.noMoreData = true;
                }
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    private void runAfter(int delayed, Runnable action) {
        if (delayed > 0) {
            handler.postDelayed(action, delayed);
        } else {
            action.run();
        }
    }

    // ---- state ----

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /** The success flag passed to the last finishRefresh. */
    public boolean isLastRefreshSuccess() {
        return lastRefreshSuccess;
    }

    /** The success flag passed to the last finishLoadMore. */
    public boolean isLastLoadMoreSuccess() {
        return lastLoadMoreSuccess;
    }

    // ---- touch ----

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown() {
        View c = content();
        return enableRefresh && !refreshing && !loading && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View c = content();
        return enableLoadMore && !noMoreData && !refreshing && !loading
                && (c == null || !c.canScrollVertically(1));
    }

    /** Picks the pull direction once the finger has moved past the touch slop. */
    private int pullFor(float dy) {
        if (dy > touchSlop && canPullDown()) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && canPullUp()) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullFor(ev.getY() - downY);
                }
                return pull != PULL_NONE;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullFor(dy);
                }
                follow(pull == PULL_DOWN ? Math.max(0f, dy) : pull == PULL_UP ? Math.min(0f, dy) : 0f);
                return true;
            case MotionEvent.ACTION_UP:
                int released = pull;
                pull = PULL_NONE;
                follow(0f);
                if (released == PULL_DOWN && dy >= triggerDistance) {
                    autoRefresh();
                } else if (released == PULL_UP && -dy >= triggerDistance) {
                    autoLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = PULL_NONE;
                follow(0f);
                return true;
            default:
                return true;
        }
    }

    /** Moves the content by half the finger's travel while dragging. */
    private void follow(float dy) {
        View c = content();
        if (c != null) {
            c.setTranslationY(dy / 2f);
        }
    }
}
