/*
 * Settings screen for the news page: it lists the cards that server flags allow, lets the user
 * reorder them by dragging and switch each on or off, and shows and clears the download cache.
 * Card order and on/off state are saved at once to the NewsPrivatePage preferences under the card
 * key plus a suffix. The static getAllCards and getEnabledCards read them back, falling back to
 * server values read through PreferencesUtils. Cache work is sent as messages to DataHandler on a
 * shared background thread, which posts its result to mHandler on the main thread to update the
 * hint text and send a broadcast.
 */
package com.ixvirex.browser.hots.dao;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvirex.browser.R;
import com.ixvirex.browser.hots.utils.DownloadUtils;
import com.ixvirex.browser.hots.utils.FileUtils;
import com.ixvirex.browser.hots.utils.PreferencesUtils;
import com.ixvirex.browser.hots.view.NewsPage;
import com.ixvirex.browser.util.StatusBarUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsSettingActivity extends ListActivity {

    public static final String CARD_KEY_HOT_WORDS = "news_hot_words";
    public static final String CARD_KEY_FUNNY_PICS = "news_funny_pics";
    public static final String CARD_KEY_TOP_APPS = "news_top_apps";
    public static final String CARD_KEY_HOT_NOVELS = "news_hot_novels";
    public static final String CARD_KEY_HOT_VIDEOS = "news_hot_videos";
    public static final String CARD_KEY_HOT_WEBSITES = "news_hot_websites";
    /**
     * Preference names are card key plus suffix, so news_hot_words with _enabled gives
     * news_hot_words_enabled. The plain suffixes hold the user's choice in NewsPrivatePage, and
     * the _server_ suffixes are read through PreferencesUtils.
     */
    public static final String CARD_TOGGLE_SUFFIX = "_enabled";
    public static final String CARD_TOGGLE_SERVER_SUFFIX= "_server_enabled";
    public static final String CARD_POSITION_SUFFIX = "_position";
    public static final String CARD_POSITION_SERVER_SUFFIX= "_server_position";

    public static final int CARD_INDEX_HOT_WORDS = 0;
    public static final int CARD_INDEX_FUNNY_PICS = 1;
    public static final int CARD_INDEX_TOP_APPS = 2;
    public static final int CARD_INDEX_HOT_NOVELS = 3;
    public static final int CARD_INDEX_HOT_VIDEOS = 4;

    /**
     * getAllCards passes each key's array index to getCardDefaultEnable, so this order must stay
     * in step with the CARD_INDEX_* values.
     */
    public static final String[] CARD_KEYS = {
        CARD_KEY_HOT_WORDS,
        CARD_KEY_FUNNY_PICS,
        CARD_KEY_TOP_APPS,
        CARD_KEY_HOT_NOVELS,
        CARD_KEY_HOT_VIDEOS,
    };
    
    private Context mContext;
    AsyncImageCache mAsyncImageCache = null;
    private List<CardItem> mCardList;
    private NewsCardAdapter mAdapter;
    private LinearLayout mBack;
    private LinearLayout mClearCache;
    private TextView mCacheHint;
    private TextView mClearCacheText;
    private ImageView back_iv;

    private static final int MSG_DELETE_CACHE = 0;
    private static final int MSG_DELETE_CACHE_PROGRESS = 1;
    private static final int MSG_DELETE_CACHE_COMPLETED = 2;
    private static final int MSG_GET_CACHE_SIZE = 3;
    private static final int MSG_GET_CACHE_SIZE_COMPLETED = 4;

    /**
     * One thread for the whole process, started when the class loads and shared by every instance
     * of this screen; nothing here stops it.
     */
    private static HandlerThread mDataThread;
    /**
     * Written by DataHandler on the background thread and read by mHandler only after
     * MSG_GET_CACHE_SIZE_COMPLETED arrives.
     */
    private long mCacheSize;
    private Handler mDataHandler;

    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSp;
    
    static {
        mDataThread = new HandlerThread("data");
        mDataThread.start();
    }

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity,
     * the main thread, and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DELETE_CACHE_COMPLETED:
                // Measures the cache again after deletion, which also replaces the deleting hint
                // with the new size.
                getCacheSize();
                sendClearCacheCompeletedBroadcast();
                break;
            case MSG_GET_CACHE_SIZE_COMPLETED:
                // An empty cache disables the clear-cache row, so a delete cannot be started when
                // there is nothing to remove.
                mClearCacheText.setEnabled(mCacheSize > 0);
                mClearCache.setEnabled(mCacheSize > 0);
                mCacheHint.setText(mContext.getResources().getString(
                        R.string.setting_clear_cache_hint, 
                        FileUtils.getFormatSize(mCacheSize)));
                break;
            }
        }
    };
    
    /**
     * Keeps only cards whose enabled flag is on, in the position order getAllCards already sorted
     * them into.
     */
    public static List<CardItem> getEnabledCards(Context context) {
        List<CardItem> allCards = getAllCards(context);
        List<CardItem> cardList = new ArrayList<CardItem>();

        for (CardItem item : allCards) {
            // filtrate enabled card
            if (item.enabled) {
                cardList.add(item);
            }
        }

        Collections.sort(allCards);

        return cardList;
    }

    /**
     * Builds one card per key whose server flag allows it, so a card the server turns off is left
     * out entirely rather than shown as disabled. The server flag defaults to
     * getCardDefaultEnable, so with no server values only the hot words card appears. Position
     * falls back from key_position to key_server_position to 0. The enabled flag falls back from
     * key_enabled to true.
     */
    public static List<CardItem> getAllCards(Context context) {
        SharedPreferences sp = context.getSharedPreferences("NewsPrivatePage", Context.MODE_PRIVATE);

        ArrayList<CardItem> cardList = new ArrayList<CardItem>();

        for(int i = 0 ; i < CARD_KEYS.length ; i++) {//item key
            String itemKey = CARD_KEYS[i];
            boolean enabledTag = getDefaultCardEnableOnServer(context, itemKey, i);
            if(enabledTag){
                CardItem myItem = new CardItem();
                myItem.key = itemKey;
                myItem.title = getCardTitle(context, myItem.key);
                myItem.layout = getCardLayout(context, myItem.key);
                myItem.position = sp.getInt(myItem.key + CARD_POSITION_SUFFIX, getCardPositonOnServer(context, myItem.key));
                myItem.enabled = sp.getBoolean(myItem.key + CARD_TOGGLE_SUFFIX, enabledTag);
                cardList.add(myItem);
            }
        }
        // Collections.sort is stable, so cards with equal positions keep the CARD_KEYS order, for
        // example when all are 0 before any drag.
        Collections.sort(cardList);
        return cardList;
    }

    /**
     * Unlike getDefaultCardEnableOnServer, this defaults to false for every key when no server
     * value is stored.
     */
    public static boolean getCardEnableOnServer(Context context, String key) {
        return PreferencesUtils.getBoolean(context, key + CARD_TOGGLE_SERVER_SUFFIX, false);
    }

    public static boolean getDefaultCardEnableOnServer(Context context, String key, int id) {
        return PreferencesUtils.getBoolean(context, key + CARD_TOGGLE_SERVER_SUFFIX, getCardDefaultEnable(context, id));
    }

    public static int getCardPositonOnServer(Context context, String key) {
        return PreferencesUtils.getInt(context, key + CARD_POSITION_SERVER_SUFFIX, 0);
    }

    private class NewsCardAdapter extends ArrayAdapter<CardItem> {
        public NewsCardAdapter(List<CardItem> list) {
            super(NewsSettingActivity.this, R.layout.setting_news_card_item, R.id.setting_card_item_name,list);
        }
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // The base ArrayAdapter inflates or reuses the row and puts the card title, from
            // CardItem.toString, in the name view. A view other than convertView is newly
            // inflated, so it gets its holder and listener once.
            View v = super.getView(position, convertView, parent);
            if (v != convertView && v != null) {
                ViewHolder holder = new ViewHolder();
                ToggleButton toggle = (ToggleButton) v.findViewById(R.id.setting_card_item_toggle);
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Saved at once under key + "_enabled", which getAllCards reads the next
                        // time the cards are loaded. The row's current position is its toggle's tag.
                        int row = (Integer) buttonView.getTag();
                        mCardList.get(row).enabled = isChecked;
                        mEditor = mSp.edit();
                        mEditor.putBoolean(mCardList.get(row).key + CARD_TOGGLE_SUFFIX, isChecked);
                        mEditor.commit();
                    }
                });
                holder.toggle = toggle;
                v.setTag(holder);
            }
            ViewHolder holder = (ViewHolder)v.getTag();
            // The tag is set before setChecked because setChecked may fire the listener, which
            // finds the card by this tag. A recycled row would otherwise write to the card it
            // showed before.
            holder.toggle.setTag(position);
            holder.toggle.setChecked(mCardList.get(position).enabled);
            return v;
        }
    }
    
    private class ViewHolder {
        public ToggleButton toggle;
    }
    
    /**
     * Runs on mDataThread's looper, so folder deletion and size measurement stay off the main
     * thread. Each case answers with a message to mHandler.
     */
    private class DataHandler extends Handler {
        public DataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            File file;
            Message message = Message.obtain();
            switch(msg.what) {
            case MSG_DELETE_CACHE:
                FileUtils.deleteFolderFile(DownloadUtils.getDownLoadPath(), false);
                // NewsPage.init is called with this context after the files are removed and before
                // completion is reported.
                NewsPage.init(mContext);
                message.what = MSG_DELETE_CACHE_COMPLETED;
                mHandler.sendMessage(message);
                break;
            case MSG_GET_CACHE_SIZE:
                file = new File(DownloadUtils.getDownLoadPath());
                mCacheSize = FileUtils.getFolderSize(file);
                message.what = MSG_GET_CACHE_SIZE_COMPLETED;
                mHandler.sendMessage(message);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.changeStatusBarColors(this, R.color.top_nav_color);
        setContentView(R.layout.news_setting_layout);
        mContext = this;
        mAsyncImageCache = AsyncImageCache.from(mContext);
        mSp = mContext.getSharedPreferences("NewsPrivatePage", Context.MODE_PRIVATE);
        back_iv = (ImageView) findViewById(R.id.back);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout's list is a DragSortListView, and its drop callback saves the new order.
        DragSortListView lv = (DragSortListView) getListView();
        lv.setDropListener(onDrop);
        mCardList = getAllCards(this);
        // The ArrayAdapter works on mCardList itself, so remove and insert in onDrop reorder the
        // same list the toggle listener indexes.
        mAdapter = new NewsCardAdapter(mCardList);
        setListAdapter(mAdapter);
        
        // Must exist before getCacheSize below sends to it. The size reply reaches mHandler only
        // after onCreate returns, and by then mClearCache and mClearCacheText have been found.
        mDataHandler = new DataHandler(mDataThread.getLooper());

        mCacheHint = (TextView) findViewById(R.id.setting_clear_cache_hint);
        getCacheSize();
        mClearCache = (LinearLayout) findViewById(R.id.setting_clear_cache);
        mClearCacheText = (TextView)findViewById(R.id.setting_clear_cache_title);
        mClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Resources res = getResources();
                final AlertDialog.Builder builder = new AlertDialog.Builder(NewsSettingActivity.this);
                builder.setMessage(res.getString(R.string.setting_clear_cache));
                builder.setPositiveButton(res.getString(R.string.dialog_ok), 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion runs in the background, and the hint shows the deleting
                                // text until the completion message triggers a fresh size.
                                Message msg = Message.obtain();
                                msg.what = MSG_DELETE_CACHE;
                                mDataHandler.sendMessage(msg);
                                mCacheHint.setText(res.getString(R.string.setting_deleting_cache));
                            }
                        }
                );
                builder.setNegativeButton(res.getString(R.string.dialog_cancel), 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Asks the background thread for the cache folder size. The answer comes back as
     * MSG_GET_CACHE_SIZE_COMPLETED.
     */
    private void getCacheSize() {
        Message msg = Message.obtain();
        msg.what = MSG_GET_CACHE_SIZE;
        mDataHandler.sendMessage(msg);
    }

    /**
     * Maps a CARD_INDEX_* value to its title string; any other index gives an empty string.
     */
    public static final String getCardTitle(Context context, int id) {
        Resources res = context.getResources();

        String rtn = "";
        switch (id) {
        case CARD_INDEX_HOT_WORDS:
            rtn = res.getString(R.string.hot_words_card_title);
            break;
        case CARD_INDEX_FUNNY_PICS:
            rtn = res.getString(R.string.funny_pics_title);
            break;
        case CARD_INDEX_TOP_APPS:
            rtn = res.getString(R.string.hot_apps_title);
            break;
        case CARD_INDEX_HOT_NOVELS:
            rtn = res.getString(R.string.hot_novel_title);
            break;
        case CARD_INDEX_HOT_VIDEOS:
            rtn = res.getString(R.string.hot_video_title);
            break;
        default:
            break;
        }
        return rtn;
    }
    
    /**
     * Same mapping keyed by card key. Keys outside CARD_KEYS, such as CARD_KEY_HOT_WEBSITES, give
     * an empty string.
     */
    public static final String getCardTitle(Context context, String key) {
        Resources res = context.getResources();

        String rtn = "";
        if (CARD_KEY_HOT_WORDS.equals(key)) {
            rtn = res.getString(R.string.hot_words_card_title);
        } else if (CARD_KEY_FUNNY_PICS.equals(key)) {
            rtn = res.getString(R.string.funny_pics_title);
        } else if (CARD_KEY_TOP_APPS.equals(key)) {
            rtn = res.getString(R.string.hot_apps_title);
        } else if (CARD_KEY_HOT_NOVELS.equals(key)) {
            rtn = res.getString(R.string.hot_novel_title);
        } else if (CARD_KEY_HOT_VIDEOS.equals(key)) {
            rtn = res.getString(R.string.hot_video_title);
        } else {
            rtn = "";
        }
        return rtn;
    }

    /**
     * Layout resource for a card index, or -1 for any other index.
     */
    public static int getCardLayout(Context context, int id) {
        int layout = -1;
        switch (id) {
        case CARD_INDEX_HOT_WORDS:
            layout = R.layout.hot_words_view;
            break;
        case CARD_INDEX_FUNNY_PICS:
            layout = R.layout.funny_pics_view;
            break;
        case CARD_INDEX_TOP_APPS:
            layout = R.layout.hot_apps_view;
            break;
        case CARD_INDEX_HOT_NOVELS:
            layout = R.layout.hot_novel_view;
            break;
        case CARD_INDEX_HOT_VIDEOS:
            layout = R.layout.hot_video_view;
            break;
        default:
            break;
        }
        return layout;
    }

    /**
     * Same mapping keyed by card key; any unknown key gives -1.
     */
    public static int getCardLayout(Context context, String key) {
        int layout = -1;
        if (CARD_KEY_HOT_WORDS.equals(key)) {
            layout = R.layout.hot_words_view;
        } else if (CARD_KEY_FUNNY_PICS.equals(key)) {
            layout = R.layout.funny_pics_view;
        } else if (CARD_KEY_TOP_APPS.equals(key)) {
            layout = R.layout.hot_apps_view;
        } else if (CARD_KEY_HOT_NOVELS.equals(key)) {
            layout = R.layout.hot_novel_view;
        } else if (CARD_KEY_HOT_VIDEOS.equals(key)) {
            layout = R.layout.hot_video_view;
        } else {
            layout = -1;
        }
        return layout;
    }

    /**
     * Only the hot words card is on by default. Every other index, known or not, gives false.
     */
    public static boolean getCardDefaultEnable(Context context, int id) {
        boolean rtn = false;
        switch (id) {
        case CARD_INDEX_HOT_WORDS:
            rtn = true;
            break;
        case CARD_INDEX_FUNNY_PICS:
        case CARD_INDEX_TOP_APPS:
        case CARD_INDEX_HOT_NOVELS:
        case CARD_INDEX_HOT_VIDEOS:
            rtn = false;
            break;
        default:
            break;
        }
        return rtn;
    }

    /**
     * Moves the dragged card, then renumbers every card 0 to count - 1 and saves each under
     * key_position. Dragging the card at 3 to 0 gives it position 0 and moves the cards that were
     * at 0 to 2 to positions 1 to 3.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener(){
        @Override
        public void drop(int from, int to) {
            CardItem item = mAdapter.getItem(from);
            mAdapter.remove(item);
            mAdapter.insert(item, to);
            
            mEditor = mSp.edit();
            int count = mAdapter.getCount();
            for(int i = 0; i < count; i++) {
                mAdapter.getItem(i).position = i;
                mEditor.putInt(mAdapter.getItem(i).key + CARD_POSITION_SUFFIX, i);
                mEditor.commit();
            }
        }
    };

    public static class CardItem implements Comparable<CardItem> {
        public String key;
        public int layout;
        public String title;
        public boolean enabled = false;
        public int position;

        @Override
        public String toString() {
            // The adapter shows this as the row label.
            return title;
        }
        @Override
        public int compareTo(CardItem another) {
            return position - another.position;
        }
    }

    public static final boolean DEBUG_VIDEO = false;

    public static final String ACTION_WIFI_CHANGE_CARD_AD = "action_wifi_change_card_ad";
    
    /**
     * Sends a broadcast with ACTION_CLEAR_CACHE_COMPLETED once deletion has finished and a new
     * size has been requested.
     */
    public void sendClearCacheCompeletedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLEAR_CACHE_COMPLETED);
        sendBroadcast(intent);
    }

    public static final String ACTION_CLEAR_CACHE_COMPLETED = "action_clear_cache_completed";
}
