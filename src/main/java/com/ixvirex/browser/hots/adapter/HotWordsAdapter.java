/*
 * Fills a fixed grid of six hot-word cells from a list of HotWord entries and pages through longer
 * lists by moving a start offset. The constructor and setHotWordsList use either the caller's list
 * or a fallback list built from the default_hot_words string array. mUseDefaultWord records which
 * list is live. getView and getItemInfo both map a cell to an entry through getDataPosition, so
 * refresh only advances itemIndex and calls notifyDataSetChanged to show the next six words.
 */
package com.ixvirex.browser.hots.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.model.HotWord;
import com.ixvirex.browser.hots.view.NewsTextView;

import java.util.ArrayList;
import java.util.Map;

public class HotWordsAdapter extends BaseAdapter {
    private static final boolean DEBUG_REFRESH_ITEM = false;

    /**
     * Cells per page. getCount always reports this many whatever the list size, so a short list
     * repeats entries through the modulo in getDataPosition.
     */
    public static final int MAX_ITEM = 6;
    private Context mContext = null;
    private boolean mUseDefaultWord = false;
    private ArrayList<HotWord> mHotWords = new ArrayList<HotWord>();
    /**
     * Offset of the first shown entry. It grows by MAX_ITEM on each refresh and is reduced modulo
     * the list size when read.
     */
    private int itemIndex = 0;
    private int mAdWordIndex = 0;
    private ArrayList<Map<String, Object>> mAdWordList;

    public HotWordsAdapter(Context context, ArrayList<HotWord> hotWords) {
        mContext = context;
        if (hotWords != null && hotWords.size() > 0) {
            mHotWords = hotWords;
            mUseDefaultWord = false;
            itemIndex = 0;
        } else {
            mUseDefaultWord = true;
            recycle();
            mHotWords = getDefaultWordList(mContext);
        }
    }

    @Override
    public int getCount() {
        return MAX_ITEM;
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Returns null in default-word mode. Otherwise returns the entry the cell shows.
     */
    public HotWord getItemInfo(int position) {
        if (mUseDefaultWord)
            return null;

        return mHotWords.get(getDataPosition(position));
    }

    /**
     * Wraps offset plus cell index around the list. With 4 words and itemIndex 0, cells 4 and 5
     * show entries 0 and 1. The list must not be empty, or the modulo divides by zero.
     */
    public int getDataPosition(int position) {
        return (itemIndex + position) % mHotWords.size();
    }

    public boolean hasData() {
        if (mHotWords == null || mHotWords.size() <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.hot_words_item, parent, false);
            holder = new ViewHolder();
            holder.hotWordText = (NewsTextView) convertView
                    .findViewById(R.id.hot_words_text);
            holder.rightDivider = convertView.findViewById(R.id.right_divider);
            holder.bottomDivider = convertView
                    .findViewById(R.id.bottom_divider);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            holder.fireImage = (ImageView) convertView.findViewById(R.id.fire_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        HotWord word = mHotWords.get(getDataPosition(pos));
        holder.hotWordText.setText(word.getTitle());
        if (word.isNew() == 1) {
            holder.fireImage.setVisibility(View.VISIBLE);
        } else {
            holder.fireImage.setVisibility(View.GONE);
        }

        // Six cells give two columns (6 / 3), so odd positions are the right-hand column and hide
        // their right divider. Bottom dividers are hidden for every cell.
        int itemColumn = MAX_ITEM / 3;// 每行数目
        int lastColumn = itemColumn - 1;
        int columnIndex = pos % itemColumn;

        holder.bottomDivider.setVisibility(View.INVISIBLE);
        if (columnIndex == lastColumn) {
            holder.rightDivider.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        NewsTextView hotWordText;
        View rightDivider, topDivider, bottomDivider;
        ImageView fireImage;
    }

    public boolean isUseDefaultWord() {
        return mUseDefaultWord;
    }

    public void setUseDefaultWord(boolean useDefaultWord) {
        this.mUseDefaultWord = useDefaultWord;
    }

    public void refreshAdData(ArrayList<Map<String, Object>> data) {
        mAdWordList = data;
    }

    public void clearAdsWordList() {
        mAdWordList = null;
    }

    public void setHotWordsList(ArrayList<HotWord> wordsList) {
        if (wordsList != null && wordsList.size() > 0) {
            mUseDefaultWord = false;

            // Empties the list held so far before adopting the new one. That list is the same
            // object a caller passed in earlier, since lists are kept without copying.
            recycle();
            mHotWords = wordsList;
            notifyDataSetChanged();
        } else {
            mUseDefaultWord = true;
            mHotWords = getDefaultWordList(mContext);
            notifyDataSetChanged();
        }
    }

    /**
     * Each default entry gets new flag 0, so no fire icon shows. Returns null when context is
     * null.
     */
    public ArrayList<HotWord> getDefaultWordList(Context context) {
        if (context == null) {
            return null;
        }
        ArrayList<HotWord> wordList = new ArrayList<HotWord>();
        String[] defaultWords = mContext.getResources().getStringArray(
                R.array.default_hot_words);
        for (String word : defaultWords) {
            HotWord hotWord = new HotWord();
            hotWord.setTitle(word);
            hotWord.setNew(0); // 不显示热
            wordList.add(hotWord);
        }

        return wordList;
    }

    public void recycle() {
        if (mHotWords != null && mHotWords.size() > 0) {
            mHotWords.clear();
        }
    }

    /**
     * The wrap test runs before the step. With 14 words, calls take itemIndex from 0 to 6, 12,
     * then 18. The next call finds 18 >= 14, resets to 0, returns true and leaves it at 6. Does
     * nothing in default-word mode.
     */
    public boolean refresh() {
        boolean wrapped = false;
        if (!mUseDefaultWord) {
            if (itemIndex >= mHotWords.size()) {
                itemIndex = 0;
                wrapped = true;
            }
            itemIndex += MAX_ITEM;

            this.notifyDataSetChanged();
        }

        return wrapped;
    }

    /**
     * True only when there are more words than one page shows.
     */
    public boolean needShowRefreshImg() {
        if (mHotWords != null && mHotWords.size() > MAX_ITEM) {
            return true;
        } else {
            return false;
        }
    }
}
