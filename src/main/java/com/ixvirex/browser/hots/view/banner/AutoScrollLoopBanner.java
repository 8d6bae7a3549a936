package com.ixvirex.browser.hots.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A banner that turns to the next page every few seconds while auto scroll runs, from the last
 * page back to the first. When scrolling is allowed, a horizontal swipe turns the page too.
 */
public class AutoScrollLoopBanner extends Banner {

	private static final long AUTO_SCROLL_INTERVAL = 5000;

	private boolean mCanScroll = true;
	private float mDownX;
	private final int mTouchSlop;

	private final Runnable mScrollToNext = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 1) {
				setCurrentPage((getCurrentPage() + 1) % getChildCount());
			}
			postDelayed(this, AUTO_SCROLL_INTERVAL);
		}
	};

	public AutoScrollLoopBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setBannerCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	public void startAutoScroll() {
		removeCallbacks(mScrollToNext);
		postDelayed(mScrollToNext, AUTO_SCROLL_INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollToNext);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mCanScroll) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				mDownX = ev.getX();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				return Math.abs(ev.getX() - mDownX) > mTouchSlop;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanScroll || getChildCount() == 0) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			int step = ev.getX() < mDownX ? 1 : -1;
			setCurrentPage((getCurrentPage() + step + getChildCount()) % getChildCount());
		}
		return true;
	}
}
