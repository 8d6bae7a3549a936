package com.tallalix.widget.newspage.view.pulltorefresh.library;

import android.view.View;

/**
 * A pull-to-refresh frame around a view of type T.
 */
public abstract class PullToRefreshBase<T extends View> {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}
