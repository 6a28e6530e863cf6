/*
 * A Spinner that draws each UpdateResult item as a plain TextView and opens its own
 * ListPopupWindow on click instead of the default dropdown. One inner ItemAdapter serves both the
 * closed view and the popup from the shared items array. Every setter that changes items or
 * styling calls notifyDataSetChanged so both redraw. Text size comes from the spinner-wide setting
 * when it is positive, otherwise from the item, and otherwise stays at the TextView default.
 */
package com.main.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import app.update.ui.UpdateResult;

/**
 * 下拉框：每项为一个 UpdateResult，text 为文字，textColor 为文字颜色，textSize 为文字大小（sp，不大于 0 时用默认）
 */
public class CustomStyleSpinner extends Spinner {
    /**
     * Starts as an empty array rather than null, so getCount and setTextColor work before setItems
     * is called.
     */
    public UpdateResult[] items = new UpdateResult[0];
    public final ItemAdapter adapter = new ItemAdapter();
    // 选中项显示的高度，WRAP_CONTENT 表示自适应
    public int currentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean autoWidth = false;
    public int maxShowItems = 0;
    public int itemTextUnit = TypedValue.COMPLEX_UNIT_SP;
    public float itemTextSize = -1;

    public CustomStyleSpinner(Context context) {
        this(context, null);
    }

    public CustomStyleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setItems(UpdateResult[] items) {
        // The array reference is kept, so later edits to its elements appear after
        // notifyItemsChanged.
        this.items = items;
        adapter.notifyDataSetChanged();
    }

    /**
     * @return 指定位置的项，越界时返回 null
     */
    public UpdateResult getItemAt(int position) {
        // Also guards against INVALID_POSITION (-1), which getSelectedItemPosition returns when
        // nothing is selected.
        return position >= 0 && position < items.length ? items[position] : null;
    }

    public void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setCurrentHeight(int height) {
        currentHeight = height;
        adapter.notifyDataSetChanged();
    }

    // 下拉列表宽度随内容（true）或与控件同宽（false）
    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    // 下拉列表最多同时显示的项数，不大于 0 时不限
    public void setMaxShowItems(int maxShowItems) {
        this.maxShowItems = maxShowItems;
    }

    public void setItemTextSize(int unit, float size) {
        itemTextUnit = unit;
        itemTextSize = size;
        adapter.notifyDataSetChanged();
    }

    public void setTextColor(int color) {
        for (UpdateResult item : items) {
            // Writes the color into the current items themselves; items supplied later keep their
            // own colors.
            item.textColor = color;
        }
        adapter.notifyDataSetChanged();
    }

    public String getSelectedText() {
        UpdateResult item = getItemAt(getSelectedItemPosition());
        // Returns an empty string when nothing is selected or the selected item has no text.
        return item != null && item.text != null ? item.text : "";
    }

    public void setBackDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    @Override
    public boolean performClick() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(adapter);
        popup.setModal(true);
        // The fixed width comes from getWidth, which is 0 before the spinner has been laid out.
        popup.setWidth(autoWidth ? ListPopupWindow.WRAP_CONTENT : getWidth());
        // Treats each dropdown row as being as tall as the spinner. For example, 5 rows at 120 px
        // give a 600 px popup. With no more items than the limit, the popup wraps its content.
        if (maxShowItems > 0 && items.length > maxShowItems && getHeight() > 0) {
            popup.setHeight(maxShowItems * getHeight());
        }
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setSelection fires the Spinner's selection listener when the position changes.
                setSelection(position);
                popup.dismiss();
            }
        });
        popup.show();
        // Returns true without calling super, so the default Spinner dialog or dropdown never
        // opens.
        return true;
    }

    public class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = itemView(position, convertView);
            // Only the closed-state view gets currentHeight; dropdown rows keep their natural
            // height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, currentHeight));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return itemView(position, convertView);
        }

        public final TextView itemView(int position, View convertView) {
            // Reuses a recycled TextView when one is given, and sets its padding, text and color
            // again each time.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            UpdateResult item = items[position];
            // Converts 6 dp to pixels, for example 18 px at density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                    getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setText(item.text);
            view.setTextColor(item.textColor);
            // A positive spinner-wide size overrides each item's own textSize.
            if (itemTextSize > 0) {
                view.setTextSize(itemTextUnit, itemTextSize);
            } else if (item.textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            }
            return view;
        }
    }
}
