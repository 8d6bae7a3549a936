package com.ixvirex.browser.hots.view;

import com.ixvirex.browser.view.ObservableScrollView;
import com.tallalix.widget.newspage.view.pulltorefresh.library.PullToRefreshBase;

/**
 * The pull-to-refresh frame around the news page's scroll view.
 */
public class PullToRefreshObservableScrollView extends PullToRefreshBase<ObservableScrollView> {
}
