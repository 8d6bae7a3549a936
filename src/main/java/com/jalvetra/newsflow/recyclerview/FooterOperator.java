package com.jalvetra.newsflow.recyclerview;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Drives the load-more footer row. The text and image change only through the setters below, never
 * on bind.
 */
public class FooterOperator extends FlexibleRecyclerAdapter.AbsRecyclerViewOperator<Footer, SimpleRecyclerViewHolder> {
    private ImageView mImageView;
    private TextView mTextView;
    private View mView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    @Override
    public SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView) {
        return null;
    }


    private boolean canRefresh = true;
    /**
     * 是否支持滚动刷新
     */
    private boolean isEnable = true;
    private boolean isOnLoading;

    /**
     * 是否开启 加载更多
     */
    public void setEnableRefresh(boolean enable) {
        isEnable = enable;
    }

    private AnimationDrawable mDrawable;


    /**
     * Records the loading flag and starts or stops the footer animation to match it.
     */
    public void setOnLoading(final boolean onLoading) {

        isOnLoading = onLoading;
        if (!onLoading) {
            mDrawable.stop();
        } else {
            mDrawable.start();
        }
    }

    /**
     * Shows the given failure message in place of the label and hides the spinner image.
     */
    public void setOnLoadingCompleteWithFail(String message) {
        mDrawable.stop();
        mTextView.setText(message);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Resets the footer to its fixed label and hides the spinner image.
     */
    public void setOnLoadingComplete() {
        mDrawable.stop();
        mTextView.setText("查看更多");
        mImageView.setVisibility(View.GONE);
    }

    private OnRefreshListener mOnRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }


    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, Footer data) {
    }

    public interface OnRefreshListener {
        void refreshListener();
    }
}
