package com.ixvirex.browser.hots.view.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A banner that turns to the next page every few seconds while auto scroll runs, from the last
 * page back to the first.
 */
public class AutoScrollLoopBanner extends Banner {

	private static final long AUTO_SCROLL_INTERVAL = 5000;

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
	}

	/** Its callers turn swiping off, and the banner offers none: it only turns by itself. */
	public void setBannerCanScroll(boolean canScroll) {
	}

	public void startAutoScroll() {
		removeCallbacks(mScrollToNext);
		postDelayed(mScrollToNext, AUTO_SCROLL_INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(mScrollToNext);
	}
}
