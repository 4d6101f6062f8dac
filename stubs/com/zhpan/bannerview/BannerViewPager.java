/*
 * Stand-in for BannerViewPager 2.x (not served by Maven Central): a FrameLayout holding an AndroidX
 * ViewPager that pages the items (one holder per page, made by the HolderCreator) and a row of
 * indicator marks at the bottom. With auto-play on, startLoop() moves one page forward every
 * interval on the main looper, back to the first page after the last; touching pauses it.
 * Only the plain one-page style and a jumping indicator are drawn, whatever setPageStyle or
 * setIndicatorSlideMode asked for.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhpan.bannerview.constants.IndicatorStyle;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends ViewHolder<T>> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager viewPager;
    private final IndicatorView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int size = data.size();
            if (!looping || size < 2) {
                return;
            }
            // From the last page this wraps to 0 (size 3, current 2: (2 + 1) % 3 = 0), so the
            // smooth scroll runs back over every page; the library, with its looping on, keeps
            // moving forward instead.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % size, true);
            handler.postDelayed(this, interval);
        }
    };

    private List<T> data = new ArrayList<>();
    private HolderCreator<VH> holderCreator;
    private OnPageClickListener pageClickListener;
    private int interval = 3000;
    private boolean autoPlay = true;
    private boolean looping;
    private int pageStyle;
    private int indicatorSlideMode;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new IndicatorView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position);
            }
        });
    }

    // ---- set-up (each returns this, so calls chain) ----

    /** Kept for callers; pages are always shown one at a time (0 = the normal style). */
    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    /** Kept for callers; the indicator always jumps to the new page (0 = the normal mode). */
    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        this.indicatorSlideMode = slideMode;
        return this;
    }

    /** One of {@link IndicatorStyle}: CIRCLE, DASH or ROUND_RECT. */
    public BannerViewPager<T, VH> setIndicatorStyle(int indicatorStyle) {
        indicator.style = indicatorStyle;
        indicator.requestLayout();
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorMargin(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        indicator.setLayoutParams(lp);
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        indicator.invalidate();
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        return setIndicatorColor(normalColor, checkedColor);
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        this.pageClickListener = listener;
        return this;
    }

    /** Time between two auto-play page turns, in milliseconds. */
    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            stopLoop();
        }
        return this;
    }

    // ---- data and looping ----

    /** Shows the items from the first page on; needs setHolderCreator first. Starts the loop when auto-play is on. */
    public void create(List<T> list) {
        if (holderCreator == null) {
            throw new IllegalStateException("setHolderCreator must be called before create");
        }
        stopLoop();
        data = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        viewPager.setAdapter(new PageAdapter());
        viewPager.setCurrentItem(0, false);
        indicator.setCount(data.size());
        indicator.setCurrent(0);
        indicator.setVisibility(data.size() > 1 ? VISIBLE : GONE);
        startLoop();
    }

    /** Pages forward every interval while auto-play is on and there is more than one page. */
    public void startLoop() {
        handler.removeCallbacks(loopTask);
        looping = false;
        if (autoPlay && data.size() > 1) {
            looping = true;
            handler.postDelayed(loopTask, interval);
        }
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public boolean isLooping() {
        return looping;
    }

    public List<T> getList() {
        return data;
    }

    // ---- touch pauses the loop; leaving the window drops the pending turn ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(loopTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && looping) {
            handler.removeCallbacks(loopTask);
            handler.postDelayed(loopTask, interval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (looping) {
            handler.removeCallbacks(loopTask);
            handler.postDelayed(loopTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            VH holder = holderCreator.createViewHolder();
            View page = LayoutInflater.from(container.getContext())
                    .inflate(holder.getLayoutId(), container, false);
            holder.onBind(page, data.get(position), position, data.size());
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A row of marks, one per page; the current page's mark has the checked colour. */
    private static class IndicatorView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int size = BannerUtils.dp2px(8f);
        private final int gap = BannerUtils.dp2px(6f);
        int style = IndicatorStyle.CIRCLE;
        int normalColor = 0x80FFFFFF;
        int checkedColor = 0xFFFFFFFF;
        private int count;
        private int current;

        IndicatorView(Context context) {
            super(context);
        }

        void setCount(int count) {
            this.count = count;
            requestLayout();
            invalidate();
        }

        void setCurrent(int current) {
            this.current = current;
            invalidate();
        }

        private int markWidth() {
            return style == IndicatorStyle.CIRCLE ? size : size * 2;
        }

        private int markHeight() {
            return style == IndicatorStyle.CIRCLE ? size : size / 2;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = count == 0 ? 0 : count * markWidth() + (count - 1) * gap;
            setMeasuredDimension(width, markHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = markWidth();
            float h = markHeight();
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? checkedColor : normalColor);
                float left = i * (w + gap);
                if (style == IndicatorStyle.CIRCLE) {
                    canvas.drawCircle(left + w / 2f, h / 2f, w / 2f, paint);
                } else {
                    rect.set(left, 0, left + w, h);
                    float radius = style == IndicatorStyle.ROUND_RECT ? h / 2f : 0f;
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
        }
    }
}
