package com.jalvetra.newsflow.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleRecyclerAdapterTest {
    private RecyclerView list;
    private SimpleRecyclerAdapter adapter;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter = new SimpleRecyclerAdapter(new SimpleRecyclerItemOperator<String>(TextView.class) {
            @Override
            public void bindViewData(SimpleRecyclerViewHolder holder, String item) {
                ((TextView) holder.itemView).setText(item);
            }
        }, new RecyclerDividerOperator(), new RecyclerSpanOperator());
        adapter.getData().add("a");
        adapter.getData().add(new Divider());
        adapter.getData().add("b");
        adapter.getData().add(new Span().setHeightPx(10));
        adapter.setEnableFooter(true);
        adapter.setOnRefreshListener(() -> refreshes++);
        list.setAdapter(adapter);
        layout();
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private ViewGroup footer() {
        return (ViewGroup) list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void showsItemsDividerSpanAndFooter() {
        assertEquals(5, list.getChildCount());
        assertEquals("a", ((TextView) list.getChildAt(0)).getText().toString());
        float dp = list.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(0.5f * dp), ((ViewGroup) list.getChildAt(1)).getChildAt(0).getHeight());
        assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());
        assertTrue(list.getChildAt(3) instanceof Space);
        assertEquals(Math.round(10 * dp), list.getChildAt(3).getHeight());
        assertEquals("查看更多", ((TextView) footer().getChildAt(1)).getText().toString());
    }

    @Test
    public void pagingMovesTheFooterState() {
        // The footer came into view: one request for the next page, spinner running.
        assertEquals(1, refreshes);
        ImageView spinner = (ImageView) footer().getChildAt(0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(((AnimationDrawable) spinner.getDrawable()).isRunning());
        assertEquals(2, adapter.getNextPage());

        adapter.getData().add("c");
        adapter.notifyDataSetChanged();
        adapter.setOnLoadingComplete();
        assertEquals(View.GONE, spinner.getVisibility());
        assertFalse(((AnimationDrawable) spinner.getDrawable()).isRunning());
        layout();
        assertEquals(2, refreshes);
        assertEquals(3, adapter.getNextPage());

        adapter.setOnLoadingCompleteWithFail("加载失败");
        assertEquals("加载失败", ((TextView) footer().getChildAt(1)).getText().toString());
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(3, adapter.getNextPage());
    }
}
