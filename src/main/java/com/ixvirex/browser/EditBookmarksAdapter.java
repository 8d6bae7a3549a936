/*
 * Backs the bookmark-editing list, where each row shows a bookmark's title, URL and favicon with a
 * checkbox and an edit button. Check states live in a list parallel to the bookmark list, seeded
 * from the activity's select-all box. Ticking a row updates that list, recolors the activity's
 * delete label and re-syncs the select-all box. setCheckState sets every row at once, and
 * getCheckState hands the states to the caller.
 */
package com.ixvirex.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EditBookmarksAdapter extends BaseAdapter {
	List<EditBookmarkActivity.BookmarkItem> mList;
	/**
	 * Index i holds the checked state of mList item i. It is filled once, to mList's size, in the
	 * constructor, so getView and the listeners index both lists with the same position.
	 */
	List<Boolean> mChecked;
	Context mContext;
	public EditBookmarksAdapter(Context context,
			List<EditBookmarkActivity.BookmarkItem> list) {
		super();
		mContext = context;
		mList = list;
		mChecked = new ArrayList<Boolean>();

		// If the select-all box is already ticked, every row starts checked; otherwise all rows
		// start unchecked.
		if(EditBookmarkActivity.mCheckBox.isChecked()) {
			for(int i=0; i<mList.size(); i++) {
				mChecked.add(true);
			}
		}else{
			for(int i=0; i<mList.size(); i++) {
				mChecked.add(false);
			}
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		ImageView switch_icon;
		CheckBox mCheckBox;
		ImageView favicon;
		TextView label;
		TextView url;
		ImageView edit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// A fresh row is inflated and its child views are cached in a ViewHolder tag; a recycled
		// row gets them back from that tag without another lookup.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.edit_bookmark_list, parent, false);
			holder = new ViewHolder();
			holder.mCheckBox = (CheckBox)convertView.findViewById(R.id.checkbox);
			holder.favicon = (ImageView) convertView.findViewById(R.id.favicon);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.url = (TextView) convertView.findViewById(R.id.url);
			holder.edit = (ImageView) convertView.findViewById(R.id.edit);
			holder.switch_icon = (ImageView)convertView.findViewById(R.id.switch_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EditBookmarkActivity.BookmarkItem item = mList.get(position);
		// Every field is rebound on each call, because a recycled row still shows the previous
		// position's check state, text and icon.
		holder.mCheckBox.setChecked(mChecked.get(position));
		holder.label.setText(item.getTitle());
		holder.url.setText(item.getUrl());
		final Bitmap faviconBitmap = item.getBitmap();
		if (faviconBitmap == null) {
			holder.favicon.setImageResource(R.drawable.add_bookmark_url);
		} else {
			holder.favicon.setImageBitmap(faviconBitmap);
		}
		// A new listener is set on each bind so that it captures this call's position, not the
		// position the recycled row was first built for.
		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				mChecked.set(position, cb.isChecked());
				// Delete button is dark when something is selected, grey otherwise
				if(isSelected()) {
					EditBookmarkActivity.mDelete.setTextColor(0xff303030);
				}else{
					EditBookmarkActivity.mDelete.setTextColor(0xffcecece);
				}
				// Keep the "select all" box in sync with the items
				if(isAllSelected()) {
					EditBookmarkActivity.mCheckBox.setChecked(true);
				}else{
					EditBookmarkActivity.mCheckBox.setChecked(false);
				}
			}
		});
		
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's title, URL, favicon, id and parent in a bundle under the
				// "bookmark" extra, with is_folder set to false.
				Intent intent = new Intent(mContext,
						AddBookmarkPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", mList.get(position).getTitle());
				bundle.putString("url",
						mList.get(position).getUrl());
				bundle.putParcelable("favicon",
						mList.get(position).getBitmap());
				bundle.putLong("_id",
						mList.get(position).getId());
				bundle.putLong(
						"parent",
						mList.get(position).getParent());
				intent.putExtra("bookmark", bundle);
				intent.putExtra("is_folder", false);
				mContext.startActivity(intent);
			
			}

		});

		return convertView;
	}

	/**
	 * Sets every entry and then recolors the delete label, but leaves the select-all box
	 * untouched.
	 */
	public void setCheckState(boolean isCheck) {  //设定界面上每个view的checkbox是否选中
		for (int i = 0; i < mList.size(); i++) {
			mChecked.set(i, isCheck);
		}
		if (isSelected()) {
			EditBookmarkActivity.mDelete.setTextColor(0xff303030);
		} else {
			EditBookmarkActivity.mDelete.setTextColor(0xffcecece);
		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it show up in the rows on
	 * the next getView.
	 */
	public List<Boolean> getCheckState() {
		return mChecked;
	}
	
	/**
	 * Stops at the first checked entry; an empty list gives false, which leaves the delete label
	 * grey.
	 */
	private boolean isSelected() {
		for (int i = 0; i < mChecked.size(); i++) {
			if(mChecked.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives true for an empty list, because no entry is unchecked.
	 */
	private boolean isAllSelected() {
		for (int i = 0; i < mChecked.size(); i++) {
			if(!mChecked.get(i)) {
				return false;
			}
		}
		return true;
	}
}
