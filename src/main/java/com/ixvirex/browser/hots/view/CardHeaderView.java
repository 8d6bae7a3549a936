/*
 * Card header with a title and a refresh icon. Tapping the icon spins it and passes the tap to the
 * registered OnRefreshListener, which CardView links to OnHeadClick. setCardHeaderEnable greys the
 * title and icon and turns off icon clicks while disabled.
 */
package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.browser.R;

public class CardHeaderView extends LinearLayout implements View.OnClickListener {

	private OnRefreshListener mOnRefreshListener = null;
	TextView mTitleText = null;
	ImageView mRefreshImage = null;
	private Animation animation;
	private boolean mEnabled = true;

	public CardHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitleText = (TextView) findViewById(R.id.card_header_title);
		mRefreshImage = (ImageView) findViewById(R.id.card_header_refresh);
		// Loaded once and reused on every tap; the linear interpolator keeps the rotation at a
		// constant speed.
		animation = AnimationUtils.loadAnimation(mContext, R.drawable.refresh_rotate);
		animation.setInterpolator(new LinearInterpolator());
		mRefreshImage.setOnClickListener(this);
	}

	public void setCardHeaderEnable(boolean enable) {
		// Acts only on a real change, so repeated calls with the same value skip the resource
		// lookups.
		if (mEnabled != enable) {
			mEnabled = enable;
			if (mEnabled) {
				mTitleText.setTextColor(getResources().getColor(R.color.card_header_title_textcolor));
				mRefreshImage.setImageResource(R.drawable.card_refresh);
				mRefreshImage.setClickable(true);
			} else {
				mTitleText.setTextColor(getResources().getColor(R.color.card_header_disabled_title_textcolor));
				mRefreshImage.setImageResource(R.drawable.card_disabled_img);
				mRefreshImage.setClickable(false);
			}
		}
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setRefreshImageVisiblity(int visibility) {
		// The image is null until onFinishInflate has run, so an earlier call is ignored.
		if (mRefreshImage != null) {
			mRefreshImage.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		// Without a listener the tap does nothing, not even the animation.
		if (mOnRefreshListener != null) {
			mRefreshImage.startAnimation(animation);
			mOnRefreshListener.onRefresh();
		}
	}

	interface OnRefreshListener {
		void onRefresh();
	}
}
