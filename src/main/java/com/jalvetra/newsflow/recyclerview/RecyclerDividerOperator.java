package com.jalvetra.newsflow.recyclerview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class RecyclerDividerOperator extends FlexibleRecyclerAdapter.AbsRecyclerViewOperator<Divider, SimpleRecyclerViewHolder>{
    @Override
    public SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView) {
        LinearLayout layout= new LinearLayout(recyclerView.getContext());
        layout.setBackgroundColor(Color.WHITE);
        View view = new View(recyclerView.getContext());
        final  float dp=recyclerView.getContext().getResources().getDisplayMetrics().density;
        view.setBackgroundColor(Color.parseColor("#f0f0f0"));
        // Math.round keeps the line at least 1 px on common screens: 0.5 dp is round(0.5) = 1 px
        // at density 1.0 and round(1.5) = 2 px at density 3.0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(0.5f * dp));
        params.leftMargin = Math.round(16 * dp);
        view.setLayoutParams(params);
        layout.addView(view);
        return new SimpleRecyclerViewHolder(layout);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, Divider item) {

    }
}
