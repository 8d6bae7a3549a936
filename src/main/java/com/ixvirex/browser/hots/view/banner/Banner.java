package com.ixvirex.browser.hots.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its children as pages side by side, each at the banner's full size, scrolled so that the
 * current page fills the banner. A row of dots at the bottom marks the current page once
 * updateScrollingIndicatorState finds more than one page.
 */
public class Banner extends ViewGroup {

	public interface PageSwitchListener {
		void onPageSwitch(View newPage, int newPageIndex);
	}

	private int mCurrentPage = 0;
	private PageSwitchListener mPageSwitchListener;
	private boolean mShowIndicator = false;
	private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurrentPage * width, 0);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Shows the page at index (kept within the pages) and tells the listener when it changed.
	 */
	public void setCurrentPage(int index) {
		int page = Math.max(0, Math.min(index, getChildCount() - 1));
		boolean switched = page != mCurrentPage;
		mCurrentPage = page;
		scrollTo(page * getWidth(), 0);
		invalidate();
		if (switched && mPageSwitchListener != null) {
			mPageSwitchListener.onPageSwitch(getChildAt(page), page);
		}
	}

	public void setPageSwitchListener(PageSwitchListener listener) {
		mPageSwitchListener = listener;
	}

	public void updateScrollingIndicatorState() {
		mShowIndicator = getChildCount() > 1;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mShowIndicator) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float gap = 10 * density;
		int count = getChildCount();
		float x = getScrollX() + (getWidth() - (count - 1) * gap) / 2;
		float y = getHeight() - 8 * density;
		for (int i = 0; i < count; i++) {
			mIndicatorPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, y, radius, mIndicatorPaint);
		}
	}
}
