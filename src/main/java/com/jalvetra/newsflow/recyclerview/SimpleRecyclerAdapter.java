/*
 * Extends FlexibleRecyclerAdapter with a trailing footer row and an empty-state placeholder. Each
 * constructor registers a FooterOperator, which relays load-more requests to the caller, and
 * getItem serves the Footer or Empty objects at the extra positions. A page counter tracks paging:
 * getNextPage advances it, and a failed load steps it back.
 */
package com.jalvetra.newsflow.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Collection;

public  class SimpleRecyclerAdapter extends FlexibleRecyclerAdapter {

    public SimpleRecyclerAdapter() {
        super();
        // mFooterOperator's initializer runs after super() returns, so the instance is already set
        // when it is added here.
        add(mFooterOperator);
    }

    public SimpleRecyclerAdapter(Collection<AbsRecyclerViewOperator> operators) {
        super(operators);
        add(mFooterOperator);
    }

    public SimpleRecyclerAdapter(AbsRecyclerViewOperator<?, ?>... operators) {
        super(operators);
        add(mFooterOperator);
    }

    private boolean isEnableFooter;
    private boolean isEnableEmty;
    private Footer footer = new Footer();

    public Footer getFooter() {
        return footer;
    }

    public void setEnableFooter(boolean isEnableFooter) {
        // Refreshes only on an actual change, avoiding a needless full rebind.
        if (this.isEnableFooter != isEnableFooter) {
            this.isEnableFooter = isEnableFooter;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer when there is data, or one for the placeholder when data is
        // empty; e.g. 10 items with the footer enabled gives one extra row.
        return super.getItemCount() + ((isEnableFooter && getData().size() != 0) ? 1 : 0)
                + ((isEnableEmty && getData().size() == 0 ? 1 : 0));// 如果无数据 就显示默认界面
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder target, int position, Object item, int type) {
        super.bindViewData(target, position, item, type);

    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView, int type) {
        return super.createViewHolder(inflater, recyclerView, type);

    }

    @Override
    public Object getItem(int position) {
        // With data present, the position just past the last item (its index equals the data size)
        // maps to the footer.
        return (isEnableEmty && getData().size() == 0) ? new Empty() : (position == getData().size() ? footer : super.getItem(position));
    }

    private FooterOperator mFooterOperator = new FooterOperator();

    public synchronized void setOnLoadingComplete() {
        mFooterOperator.setOnLoadingComplete();
    }

    public synchronized void setOnLoadingCompleteWithFail(String message) {
        // Steps the page back so the retry asks for the same page: 1 → getNextPage gives 2 → fail
        // → 1 → getNextPage gives 2 again.
        mCurrentPage--;
        mFooterOperator.setOnLoadingCompleteWithFail(message);
    }

    public void setOnRefreshListener(FooterOperator.OnRefreshListener onRefreshListener) {
        mFooterOperator.setOnRefreshListener(onRefreshListener);
    }

    public void setEnableRefresh(boolean enable) {
        mFooterOperator.setEnableRefresh(enable);
    }

    private int mCurrentPage=1;

    /**
     * Starts from 1, so the first call returns 2.
     */
    public synchronized int getNextPage() {
        mCurrentPage++;
        return mCurrentPage;
    }
}
