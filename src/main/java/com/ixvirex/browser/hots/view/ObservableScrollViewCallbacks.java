/*
 * Methods an implementer receives for scroll position changes with drag and direction state, and
 * for down, up or cancel motion events.
 */
package com.ixvirex.browser.hots.view;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean dragging, boolean scrolling, ScrollState state);

    void onDownMotionEvent();

    void onUpMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
