/*
 * setData builds one ImageView per pager page, loads each image with Glide and adds one dot per
 * item. The page-change listener maps pages back to item indexes through toIndex and updates the
 * caption and dots in showItem. In cycle mode it also jumps silently off the end copies once
 * scrolling stops. A Handler runnable advances the pager every WHEEL_DELAY milliseconds while
 * wheeling is on and the view is attached. setCycle must be called before setData, because the
 * page layout is fixed when setData runs.
 */
package com.dalrotor.young.happinessdoctor.base.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrotor.young.happinessdoctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image banner with caption and dot indicator. In cycle mode the pager holds n + 2 pages
 * (last, 0 .. n-1, first) and jumps back from the two copies, so item i sits at page i + 1 and a
 * click reports i + 1; otherwise a click reports i.
 */
public class CycleViewPager extends FrameLayout {
    /**
     * Milliseconds between automatic page advances, as postDelayed expects.
     */
    static final int WHEEL_DELAY = 4000;
    private ViewPager mViewPager;
    private TextView mTvCaption;
    private LinearLayout mIndicator;
    private List<ImageInfo> mInfos = new ArrayList<>();
    private List<ImageView> mViews = new ArrayList<>();
    private boolean mCycle;
    private boolean mWheel;
    private ImageCycleViewListener mListener;
    private Handler mHandler = new Handler();
    private Runnable mWheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWheel && mViews.size() > 1) {
                // Works modulo the page count, which includes the two copies in cycle mode. With n
                // 3 there are 5 pages, so from page 3 it moves to page 4, the copy of item 0, and
                // the idle handler then jumps to page 1.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
                // Re-posts itself, so one post keeps the wheel turning until mWheel turns false,
                // there are fewer than two pages, or the callbacks are removed.
                mHandler.postDelayed(this, WHEEL_DELAY);
            }
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(ImageInfo info, int position, View imageView);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_cycle_view, this, true);
        mViewPager = (ViewPager) findViewById(R.id.vp_cycle);
        mTvCaption = (TextView) findViewById(R.id.tv_cycle_caption);
        mIndicator = (LinearLayout) findViewById(R.id.ll_cycle_indicator);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showItem(toIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int n = mInfos.size();
                // Jumps only once scrolling has settled, and passes false so no animation shows.
                // With n 3, resting on page 0 (the copy of item 2) moves to page 3, and resting on
                // page 4 moves to page 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCycle && n > 1) {
                    if (mViewPager.getCurrentItem() == 0) {
                        mViewPager.setCurrentItem(n, false);
                    } else if (mViewPager.getCurrentItem() == n + 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public void setData(List<ImageInfo> infos, ImageCycleViewListener listener) {
        // Keeps the caller's list itself, so later changes to it affect toIndex, showItem and
        // click reports; infos must not be null.
        mInfos = infos;
        mListener = listener;
        mViews.clear();
        mIndicator.removeAllViews();
        int n = infos.size();
        // A single item gets no copies even in cycle mode, since there is nothing to wrap to.
        boolean cycle = mCycle && n > 1;
        int pages = cycle ? n + 2 : n;
        for (int page = 0; page < pages; page++) {
            // Maps each page to an item: with n 3, pages 0 to 4 give items 2, 0, 1, 2, 0. The
            // copies are separate ImageViews because a view can have only one parent.
            final int index = cycle ? (page + n - 1) % n : page;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(infos.get(index).imageUrl).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position uses mCycle, not cycle, so with cycle mode on and a single
                        // item a click still reports 1.
                        mListener.onImageClick(mInfos.get(index), mCycle ? index + 1 : index, v);
                    }
                }
            });
            mViews.add(imageView);
        }
        for (int i = 0; i < n; i++) {
            View dot = new View(getContext());
            // Converts 6 dp to pixels; at density 2.0 each dot is 12 px, with 6 px margins on the
            // left, top and right.
            int size = (int) (6 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, 0);
            mIndicator.addView(dot, params);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages reuse the prebuilt views rather than creating new ones, so destroyItem
                // only detaches them.
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on the first real item, which is page 1 in cycle mode. showItem(0) then sets the
        // caption and dots directly instead of waiting on the listener, and setWheel restarts the
        // timer from a full delay.
        mViewPager.setCurrentItem(cycle ? 1 : 0, false);
        showItem(0);
        setWheel(mWheel);
    }

    private int toIndex(int page) {
        int n = mInfos.size();
        // Must match the page layout built in setData; changing mCycle without calling setData
        // again makes the two disagree.
        return mCycle && n > 1 ? (page + n - 1) % n : page;
    }

    private void showItem(int index) {
        // Guards against pages beyond the item list and against an empty list, where showItem(0)
        // would otherwise fail.
        if (index >= mInfos.size()) {
            return;
        }
        mTvCaption.setText(mInfos.get(index).caption);
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Builds fresh drawables on each call: white for the selected item, gray for the rest.
            dot.setColor(i == index ? Color.WHITE : Color.GRAY);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    public void hideIndicator() {
        mIndicator.setVisibility(GONE);
    }

    public void setIndicatorCenter() {
        mIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public boolean isCycle() {
        return mCycle;
    }

    public void setWheel(boolean wheel) {
        mWheel = wheel;
        // Removes any pending run first, so repeated calls never stack two timers.
        mHandler.removeCallbacks(mWheelRunnable);
        if (wheel) {
            mHandler.postDelayed(mWheelRunnable, WHEEL_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer on reattach, since detaching removed it.
        setWheel(mWheel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posted runnable so the pager does not advance while detached.
        mHandler.removeCallbacks(mWheelRunnable);
    }
}
