package com.ixvirex.browser.jalvetra.View;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.sitenavigation.SiteNavigationInfo;
import com.ixvirex.browser.sitenavigation.SiteNavigationView;
import com.ixvirex.browser.util.AsyncImageLoader;
import com.ixvirex.browser.util.Constants;
import com.ixvirex.browser.util.WebsiteInfo;
import com.jalvetra.newsflow.recyclerview.FlexibleRecyclerAdapter;
import com.jalvetra.newsflow.recyclerview.SimpleRecyclerViewHolder;

/**
 * Shows a SiteNavigationInfoContainer as a grid of site tiles, each with its icon and name; a tap
 * goes to the home page with the tile's position.
 */
public class LifeServiceContainerOperator extends FlexibleRecyclerAdapter.AbsRecyclerViewOperator<SiteNavigationInfoContainer, SimpleRecyclerViewHolder> {
	private final SiteNavigationView mHome;
	private AsyncImageLoader imageLoader;

	public LifeServiceContainerOperator(SiteNavigationView home) {
		mHome = home;
	}

	@Override
	public SimpleRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup recyclerView) {
		if (imageLoader == null) {
			imageLoader = new AsyncImageLoader(recyclerView.getContext());
			imageLoader.setCache2File(true);
			imageLoader.setCachedDir(Constants.BROWSER_WEBSITE_CACHE_FILE);
		}
		return new SimpleRecyclerViewHolder(inflater.inflate(R.layout.moudle_life_service, recyclerView, false));
	}

	@Override
	public void bindViewData(SimpleRecyclerViewHolder holder, SiteNavigationInfoContainer container) {
		ViewGroup grid = (ViewGroup) holder.itemView;
		grid.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(grid.getContext());
		for (WebsiteInfo info : container.getWebsiteInfos()) {
			View cell = addCell(inflater, grid, info.getIconName(), info.getUrl());
			final ImageView icon = (ImageView) cell.findViewById(R.id.gridview_img);
			imageLoader.downloadImage(Constants.BROWSER_WEBSITE_CACHE_FILE, info.getIconUrl(), false,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null) {
								icon.setImageBitmap(bitmap);
							}
						}
					});
		}
		for (SiteNavigationInfo info : container.getAddedInfos()) {
			View cell = addCell(inflater, grid, info.getTitle(), info.getUrl());
			if (info.getmThumbNail() != null) {
				((ImageView) cell.findViewById(R.id.gridview_img)).setImageBitmap(info.getmThumbNail());
			}
		}
	}

	private View addCell(LayoutInflater inflater, ViewGroup grid, String title, final String url) {
		View cell = inflater.inflate(R.layout.navigation_cell, grid, false);
		((TextView) cell.findViewById(R.id.gridview_title)).setText(title);
		final int position = grid.getChildCount();
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHome.onTileClick(position, url);
			}
		});
		grid.addView(cell);
		return cell;
	}
}
