/*
 * Base operator that builds each item view from a layout resource or from a View class with a
 * public (Context) constructor. Subclasses supply only bindViewData.
 */
package com.jalvetra.newsflow.recyclerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

public abstract class SimpleRecyclerItemOperator<Item> extends FlexibleRecyclerAdapter.AbsRecyclerViewOperator<Item, SimpleRecyclerViewHolder> {
    private int layoutId;
    private final Class<? extends View> viewClass;

    public SimpleRecyclerItemOperator(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        viewClass = null;
    }

    public SimpleRecyclerItemOperator(Class<? extends View> viewClass) {
        this.layoutId = 0;
        this.viewClass = viewClass;
    }

    @Override
    public final SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView) {

        View view = null;
        // A positive layoutId wins; inflating with attachToRoot false leaves adding the view to
        // the RecyclerView.
        if (layoutId > 0)
            view = inflater.inflate(layoutId, recyclerView, false);
        else if (viewClass != null) {
            try {
                // Needs a public constructor taking only a Context. A reflection failure is
                // printed and leaves view null, which then triggers the exception below.
                Constructor<? extends View> constructor = viewClass.getConstructor(Context.class);
                view = constructor.newInstance(inflater.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (view == null)
            throw new IllegalStateException("无法实例化项目视图");
        return new SimpleRecyclerViewHolder(view);
    }
}
