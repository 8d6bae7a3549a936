package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Has only the two-argument constructor, so it is created through XML inflation with attributes.
 */
public class SearchBoxView extends RelativeLayout {
    /**
     * Constructor for SearchBoxView
     *
     * @param context instance
     * @param attrs instance of Attribute
     */
    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
