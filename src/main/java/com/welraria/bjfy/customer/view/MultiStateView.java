package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zd.traveller.baiyin.R;

/**
 * Shows one of its states: the content (the child given in the layout), the empty view or the error
 * view (with its {@code retry} button). The state views come from {@code app:msv_emptyView} and
 * {@code app:msv_errorView}, by default {@code R.layout.empty_view} and {@code R.layout.error_view}.
 * Written in Java so Kotlin callers may write both {@code viewState = x} and {@code setViewState(x)}.
 */
public class MultiStateView extends FrameLayout {
    public enum ViewState { CONTENT, EMPTY, ERROR }

    private final View emptyView;
    private final View errorView;
    private View contentView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        int emptyLayout = a.getResourceId(R.styleable.MultiStateView_msv_emptyView, R.layout.empty_view);
        int errorLayout = a.getResourceId(R.styleable.MultiStateView_msv_errorView, R.layout.error_view);
        a.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        emptyView = inflater.inflate(emptyLayout, this, false);
        errorView = inflater.inflate(errorLayout, this, false);
        addView(emptyView);
        addView(errorView);
        showState();
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState state) {
        viewState = state;
        showState();
    }

    /** The view shown in [state]: the content view, or the empty or error view. */
    public View getViewForState(ViewState state) {
        switch (state) {
            case EMPTY: return emptyView;
            case ERROR: return errorView;
            default: return contentView;
        }
    }

    private void showState() {
        for (ViewState state : ViewState.values()) {
            View view = getViewForState(state);
            if (view != null) view.setVisibility(state == viewState ? VISIBLE : GONE);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (contentView == null && child != emptyView && child != errorView) {
            contentView = child;
            showState();
        }
    }
}
