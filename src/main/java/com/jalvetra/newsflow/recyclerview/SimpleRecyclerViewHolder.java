package com.jalvetra.newsflow.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleRecyclerViewHolder extends RecyclerView.ViewHolder {
    public SimpleRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
