/*
 * Renders a Span as an empty Space whose height is set at bind time, so one recycled holder can
 * take different gap heights.
 */
package com.jalvetra.newsflow.recyclerview;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public final class RecyclerSpanOperator extends FlexibleRecyclerAdapter.AbsRecyclerViewOperator<Span, SimpleRecyclerViewHolder>{

    @Override
    public SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView) {
        Space space=new Space(recyclerView.getContext());
        return new SimpleRecyclerViewHolder(space);
    }

    @Override
    public void bindViewData(SimpleRecyclerViewHolder holder, Span item) {
        final  float dp =holder.itemView.getContext().getResources().getDisplayMetrics().density;
        // The height value is scaled by density, so 8 becomes 16 px at density 2.0. New layout
        // params are set on each bind, replacing a recycled holder's old height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, Math.round(item.getHeightPx() * dp));
        holder.itemView.setLayoutParams(params);
    }


}
