package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a hot word cell.
 */
public class NewsTextView extends TextView {

	public NewsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
