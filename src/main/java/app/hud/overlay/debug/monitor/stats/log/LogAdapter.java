package app.hud.overlay.debug.monitor.stats.log;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.StringDecoder;

import com.nx.nxprojit.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LogAdapter extends BaseAdapter {
    public ArrayList<LogEntry> entries;      //全部数据
    public ArrayList<LogEntry> visibleEntries;   //可视数据
    public HashMap<String, Integer> levelColors;
    public LayoutInflater inflater;
    public String mTagFilter = "";
    public String mTxtFilter = "";

    public static final String LEVEL1_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String LEVEL2_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String LEVEL3_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String LEVEL4_TAG = StringDecoder.decode(new byte[]{}, "");
    public static final String LEVEL5_TAG = StringDecoder.decode(new byte[]{}, "");

    public LogAdapter(Context context) {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        entries = new ArrayList<>();
        visibleEntries = new ArrayList<>();
        this.inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        levelColors = new HashMap<String, Integer>();
        levelColors.put(StringDecoder.decode(new byte[]{}, ""), Color.LTGRAY);
        levelColors.put(StringDecoder.decode(new byte[]{}, ""), -15753896);
        levelColors.put(StringDecoder.decode(new byte[]{}, ""), -12417548);
        levelColors.put(StringDecoder.decode(new byte[]{}, ""), -26624);
        levelColors.put(StringDecoder.decode(new byte[]{}, ""), -4640223);
    }

    public final void applyFilter() {
        visibleEntries.clear();	  //全部的日志在entries里,visibleEntries存的是当前需要显示的日志
        if (TextUtils.isEmpty(mTagFilter) && TextUtils.isEmpty(mTxtFilter)) {
            visibleEntries = new ArrayList<>(entries); //如果过滤条件为空,就直接复制所有日志,返回
            return;
        }
        // go through all entries...
        for (LogEntry entry : this.entries) {
            if (TextUtils.isEmpty(mTagFilter) || (!TextUtils.isEmpty(mTagFilter)) && matchesTag(entry.tag)) {//`如果TAG为空或者当前的Tag包含在过滤条件里面就...
                if (TextUtils.isEmpty(mTxtFilter) || !TextUtils.isEmpty(mTxtFilter) && entry.text.toLowerCase().contains(mTxtFilter.toLowerCase())) {
                    visibleEntries.add(entry);
                }
            }
        }
    }

    public final void addIfVisible(LogEntry entry) {
        if (TextUtils.isEmpty(mTagFilter) || (!TextUtils.isEmpty(mTagFilter)) && matchesTag(entry.tag)) {
            // if nothing tag related is there or the log entry matches the tag filter, continue...

            // log entry also has to match string filter. if not empty...
            if (TextUtils.isEmpty(mTxtFilter) || !TextUtils.isEmpty(mTxtFilter) && entry.text.toLowerCase().contains(mTxtFilter.toLowerCase())) {
                visibleEntries.add(entry);
            }
        }
    }

    public void addEntry(int level, String message) {
        String tag = LEVEL3_TAG;
        if (level == 1) {
            tag = LEVEL1_TAG;
        } else if (level == 2) {
            tag = LEVEL2_TAG;
        } else if (level == 3) {
            tag = LEVEL3_TAG;
        } else if (level == 4) {
            tag = LEVEL4_TAG;
        } else if (level == 5 || level == 6) {
            tag = LEVEL5_TAG;
        }

        LogEntry entry = new LogEntry(tag, message);
        // remove oldest record if list got too large
        if (entries.size() > 100) {
            entries.remove(0);
        }
        if (visibleEntries.size() > 100) {
            visibleEntries.remove(0);
        }
        entries.add(entry);
        addIfVisible(entry);
        notifyDataSetChanged();
    }

    public final boolean matchesTag(String tag) {
        return !TextUtils.isEmpty(mTagFilter) && tag.contains(mTagFilter);
    }

    public final int colorFor(String tag) {
        String level = LEVEL1_TAG;
        // the first key found in the tag decides the color
        for (String key : this.levelColors.keySet()) {
            String altKey = key.trim() + StringDecoder.decode(new byte[]{}, "");
            if (tag.contains(key) || tag.contains(altKey)) {
                level = key;
                break;
            }
        }
        return this.levelColors.get(level);
    }

    public void setTagFilter(String filter) {
        if (this.mTagFilter.equals(filter)) {
            return;
        } else {
            this.mTagFilter = filter;
            applyFilter();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return visibleEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return visibleEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogEntry entry = visibleEntries.get(position);
        TextView textView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.logentry_listitem, parent, false);
            textView = convertView.findViewById(R.id.logEntry);
            textView.setTypeface(Typeface.MONOSPACE);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(entry.text);
        textView.setTextColor(colorFor(entry.tag));

        int scrollY = parent.getScrollY();
        int height = parent.getHeight();
        boolean atBottom = scrollY + height >= parent.getBottom();
        if (atBottom) {
            ((ListView) parent).setSelection(visibleEntries.size() - 1); //自动滚动
        }
        return convertView;
    }

    public void setTextFilter(String filter) {
        if (this.mTxtFilter.equals(filter)) {
            return;
        } else {
            this.mTxtFilter = filter;
            applyFilter();
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEmpty() {
        return this.visibleEntries.size() == 0;
    }

    public void clear() {
        this.mTxtFilter = "";
        this.mTagFilter = "";
        visibleEntries.clear();
        entries.clear();
        notifyDataSetChanged();
    }
}
