package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.browser.R;

/**
 * Card footer with a title that the card sets; CardView handles its clicks.
 */
public class CardFooterView extends LinearLayout {

	TextView mTitleText = null;

	public CardFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTitleText = (TextView) findViewById(R.id.card_info_text);
	}
}
