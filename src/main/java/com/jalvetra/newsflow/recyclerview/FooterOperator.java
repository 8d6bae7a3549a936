/*
 * Builds and drives a "load more" footer row for a RecyclerView. createViewHolder builds a centred
 * row holding a two-colour blinking square and a label, and attaches a scroll listener to the
 * RecyclerView. When the footer is the last visible item, the listener shows the square, marks
 * loading and calls the OnRefreshListener. Callers end a load with setOnLoadingComplete or
 * setOnLoadingCompleteWithFail, which stop the blink and reset the label. Views and the drawable
 * are created only in createViewHolder, so the loading methods must not run before the first
 * footer view exists.
 */
package com.jalvetra.newsflow.recyclerview;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FooterOperator extends FlexibleRecyclerAdapter.AbsRecyclerViewOperator<Footer, SimpleRecyclerViewHolder> {
    private ImageView mImageView;
    private TextView mTextView;
    private View mView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    @Override
    public SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView) {
        // Converts dp to pixels, e.g. the 48 dp minimum height becomes 96 px at density 2.0.
        final float dp = recyclerView.getContext().getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(recyclerView.getContext());
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumHeight(Math.round(48 * dp));
        // Two 150 ms frames, so while running the square alternates between light and dark gray
        // every 150 ms.
        mDrawable = new AnimationDrawable();
        mDrawable.addFrame(new ColorDrawable(Color.parseColor("#c0c0c0")), 150);
        mDrawable.addFrame(new ColorDrawable(Color.parseColor("#606060")), 150);
        mImageView = new ImageView(recyclerView.getContext());
        mImageView.setImageDrawable(mDrawable);
        // Stays hidden until a scroll-triggered load shows it, and hides again when a load
        // completes.
        mImageView.setVisibility(View.GONE);
        layout.addView(mImageView, Math.round(16 * dp), Math.round(16 * dp));
        mTextView = new TextView(recyclerView.getContext());
        mTextView.setText("查看更多");
        layout.addView(mTextView);
        mView = layout;
        // Each call rebuilds the views and overwrites the fields, but the scroll listener is added
        // only once per RecyclerView, so repeated view creation does not stack listeners; the cast
        // assumes the parent is a RecyclerView.
        if (mRecyclerView != recyclerView) {
            mRecyclerView = (RecyclerView) recyclerView;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // Re-read on every scroll and cast to LinearLayoutManager. The match needs the
                    // last visible index to equal count − 1, e.g. 19 with 20 items.
                    mLayoutManager = (LinearLayoutManager) view.getLayoutManager();
                    // Reaching the footer asks the listener for the next page, once per load.
                    if (isEnable && !isOnLoading && mOnRefreshListener != null && mView.isAttachedToWindow()
                            && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                        // Loading is flagged before the listener runs, so further scroll events
                        // during the load fail the !isOnLoading check.
                        mImageView.setVisibility(View.VISIBLE);
                        setOnLoading(true);
                        mOnRefreshListener.refreshListener();
                    }
                }
            });
        }
        return new SimpleRecyclerViewHolder(layout);
    }


    private boolean canRefresh = true;
    /**
     * 是否支持滚动刷新
     */
    private boolean isEnable = true;
    /**
     * Gate that blocks new load requests until one of the completion methods clears it.
     */
    private boolean isOnLoading;

    /**
     * 是否开启 加载更多
     */
    public void setEnableRefresh(boolean enable) {
        isEnable = enable;
    }

    private AnimationDrawable mDrawable;


    /**
     * Starts or stops the blink along with the flag; it dereferences mDrawable, which only exists
     * after createViewHolder.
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
     * Clears loading but shows the caller's message in place of the default label.
     */
    public void setOnLoadingCompleteWithFail(String message) {
        setOnLoading(false);
        mTextView.setText(message);
        mImageView.setVisibility(View.GONE);
    }

    public void setOnLoadingComplete() {
        setOnLoading(false);
        mTextView.setText("查看更多");
        mImageView.setVisibility(View.GONE);
    }

    private OnRefreshListener mOnRefreshListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }


    /**
     * Nothing is bound from the Footer item; the row's look comes only from this operator's
     * fields.
     */
    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, Footer data) {
    }

    public interface OnRefreshListener {
        void refreshListener();
    }
}
