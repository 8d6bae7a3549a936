/*
 * Fills a LinearLayout with one single-line, clickable TextView per keyword, each carrying its
 * KeyWord as a tag. A tap reads that tag back and opens the keyword's website URL in the browser,
 * or a search URL built from its name when the URL is empty. setKeywordList rebuilds every child
 * on each call.
 */
package com.ixvirex.browser.hots.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.model.KeyWord;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.Utils;

import java.util.ArrayList;

public class KeyWordsView extends LinearLayout implements View.OnClickListener {
    /**
     * Both shorter constructors delegate to the three-argument one.
     */
    public KeyWordsView(Context context) {
        this(context, null);
    }

    public KeyWordsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyWordsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeywordList(ArrayList<KeyWord> keywords) {
        // Old children are removed first, so each call replaces the list; a null or empty list
        // leaves the layout empty.
        removeAllViews();
        if (keywords == null || keywords.size() <= 0) {
            return;
        }
        int count = keywords.size();
        KeyWord key;
        for (int i = 0; i < count; i++) {
            key = keywords.get(i);
            // All three branches pass CENTER, so the first, last and middle keywords look alike.
            if (i == 0) {
                addKeywordText(key, Gravity.CENTER);
            } else if (i == count - 1) {
                addKeywordText(key, Gravity.CENTER);
            } else {
                addKeywordText(key, Gravity.CENTER);
            }
        }
    }

    /**
     * 添加一个关键词文本视图
     *
     * @param keyWord  keyword shown by the text view
     * @param gravity  text view Gravity
     */
    private void addKeywordText(KeyWord keyWord, int gravity) {
        TextView textView = new TextView(getContext());
        textView.setText(keyWord.getName());
        // onClick reads this tag back to find the keyword.
        textView.setTag(keyWord);
        textView.setGravity(gravity);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        // getDimension already returns pixels, so the size is set in pixel units so it is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.key_words_textsize));
        textView.setTextColor(getResources().getColor(R.color.keywords_textcolor));
        textView.setOnClickListener(this);

        int horizongtalPadding = getResources().getDimensionPixelOffset(R.dimen.key_words_text_horizontal_padding);

        textView.setPadding(horizongtalPadding, 0, horizongtalPadding, 0);

        // With the same weight on every child, the children share the layout's space equally along
        // its orientation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.CENTER_VERTICAL;

        addView(textView, params);
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Views whose tag is missing or not a KeyWord are ignored.
        if (object != null && object instanceof KeyWord) {
            KeyWord keyWord = (KeyWord) object;
            String url = keyWord.getWebsiteUrl();
            // An empty website URL falls back to a search for the keyword name.
            if (TextUtils.isEmpty(url)) {
                Utils.startBrowser(getContext(), DownloadUtils.getSearchUrl(keyWord.getName()));
            } else {
                Utils.startBrowser(getContext(), url);
            }
        }
    }
}
