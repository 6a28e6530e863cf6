/*
 * RecyclerView adapter that draws a table: an optional header row and then data rows, each a
 * horizontal LinearLayout that fillRow fills with equal-width TextViews. While hasHeader is true,
 * adapter positions are shifted by one, so methods that notify a data row add that offset and
 * onBindViewHolder takes it off again. Selection is one row index; a cell click reports row and
 * column to the listener and then selects the row, while a click elsewhere on the row only selects
 * it. Style fields are read at bind time, so their setters rebind the rows they affect.
 */
package app.update.ui;

import app.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nx.nxprojit.R;

import java.util.ArrayList;
import java.util.List;

public class SelectableTableAdapter extends RecyclerView.Adapter<SelectableTableAdapter.RowViewHolder> {

    /**
     * Fired only for clicks on data cells, never on header cells, and before the clicked row
     * becomes selected.
     */
    public interface OnRowClickListener {
        /**
         * @param recyclerView 触发事件的 RecyclerView（业务侧可直接使用）
         * @param rowPosition  在 rows 列表中的位置（0-based）
         * @param columnIndex  列索引（0-based，从左到右）
         */
        void onRowClick(View recyclerView, int rowPosition, int columnIndex);
    }

    public final Context context;
    public final OnRowClickListener listener;
    // 当前关联的 RecyclerView
    public RecyclerView recyclerView;

    // ----- 数据 -----
    public List<String> headers;
    /**
     * Data rows in display order; addRow is the only place that checks a row has as many cells as
     * headers.
     */
    public List<List<String>> rows;

    // 样式配置，通过 setter 修改时会触发刷新
    public int selectedIndex = -1;                  // 当前选中行
    public int headerTextColor = 0xFF444444;        // 表头文字颜色
    public int rowTextColor = 0xFF000000;           // 内容行文字颜色
    /**
     * Background of the row whose index equals selectedIndex, applied in onBindViewHolder in place
     * of rowBackground.
     */
    public int selectedColor = Color.parseColor(StringDecoder.decode(new byte[]{}, "")); // 选中高亮颜色
    public int headerBackground = 0xFFFFFFFF;       // 表头背景颜色
    public int rowBackground = 0xFFFFFFFF;          // 内容行背景颜色

    /**
     * Passed to TextView.setTextSize(float), which reads the value as scaled pixels.
     */
    public float headerTextSize = 18;
    public float rowTextSize = 16;

    public Typeface headerTypeface = Typeface.DEFAULT_BOLD;
    public Typeface rowTypeface = Typeface.DEFAULT;

    /** Constructor */
    public SelectableTableAdapter(Context context,
                                  List<String> headers,
                                  List<List<String>> rows,
                                  OnRowClickListener listener,
                                  RecyclerView recyclerView) {
        this.context = context;
        // Only the outer lists are copied, so later adds or removes on the caller's lists do not
        // reach the adapter, but the inner row lists are still shared with the caller.
        this.headers = new ArrayList<>(headers);
        this.rows = new ArrayList<>(rows);
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    // ----------------- 公共 API -----------------

    /**
     * 获取当前行数
     *
     * @return 行数
     */
    public int getRowCount() {
        return rows.size();
    }

    /**
     * 添加行到列表的末尾, 行数据的列数必须与headers的列数相同
     *
     * @param row 行数据
     */
    public void addRow(List<String> row) {
        // Precondition: the new row has exactly one cell per header, so every column lines up.
        if (row.size() != headers.size())
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{},
                    ""));
        rows.add(new ArrayList<>(row));
        // The row is already appended, so with a header and 3 rows now stored, its adapter
        // position is 3 (header at 0); without a header it is 2.
        notifyItemInserted(hasHeader ? rows.size() : rows.size() - 1);
    }

    /**
     * 删除指定位置的行
     *
     * @param rowPosition 行的索引
     */
    public void removeRow(int rowPosition) {
        // Valid indices are 0 to rows.size() - 1.
        if (rowPosition < 0 || rowPosition >= rows.size())
            throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{}, ""));
        rows.remove(rowPosition);
        // With a header, data row 2 sits at adapter position 3.
        notifyItemRemoved(rowPosition + (hasHeader ? 1 : 0)); // 有 header 时 index+1
        // Click lambdas capture the row index at bind time, so every later row must be rebound to
        // learn its new, lower index.
        notifyItemRangeChanged(rowPosition + (hasHeader ? 1 : 0), rows.size() - rowPosition); // 后面的行重新绑定新行号
        // Keeps the selection on the same row: removing row 2 while row 4 is selected moves the
        // selection to 3, and removing the selected row clears it.
        if (selectedIndex == rowPosition) selectedIndex = -1;
        else if (selectedIndex > rowPosition) selectedIndex--;
    }

    /**
     * 获取所有行数据
     *
     * @return 行数据
     */
    public List<List<String>> getRows() {
        // Returns the list the adapter renders, not a copy; edits made through it trigger no
        // notify call.
        return rows;
    }

    /**
     * 获取选中行的索引
     *
     * @return 行的索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置要选中的行为指定的索引，-1表示不选中所有行
     *
     * @param rowPosition 要选中的行，-1表示不选中
     */
    public void setSelectedIndex(int rowPosition) {
        // Accepts -1 (clear the selection) through rows.size() - 1.
        if (rowPosition < -1 || rowPosition >= rows.size())
            throw new IndexOutOfBoundsException(StringDecoder.decode(new byte[]{}, ""));
        int old = selectedIndex;
        selectedIndex = rowPosition;
        // Both the old and the new row are rebound so the highlight moves: with a header, going
        // from row 1 to row 3 rebinds positions 2 and 4.
        if (old != -1) notifyItemChanged(old + (hasHeader ? 1 : 0));
        if (selectedIndex != -1) notifyItemChanged(selectedIndex + (hasHeader ? 1 : 0));
    }

    /**
     * 设置选中行的背景颜色
     *
     * @param color 选中行的背景颜色
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        // Only the selected row shows this color, so only that row needs rebinding.
        if (selectedIndex != -1) notifyItemChanged(selectedIndex + (hasHeader ? 1 : 0));
    }

    /**
     * 设置表头文本颜色
     *
     * @param color 表头文本颜色
     */
    public void setHeaderTextColor(int color) {
        headerTextColor = color;
        // When shown, the header is always adapter position 0.
        notifyItemChanged(0);
    }

    /**
     * 设置表头背景颜色
     *
     * @param color 表头背景颜色
     */
    public void setHeaderBackground(int color){
        this.headerBackground = color;
        notifyItemChanged(0);
    }

    /**
     * 设置表头文本大小
     *
     * @param size 文本大小
     */
    public void setHeaderTextSize(float size) {
        headerTextSize = size;
        notifyItemChanged(0);
    }

    /**
     * 设置表头是否显示
     *
     * @param hasHeader 是否显示
     */
    public boolean hasHeader = true;
    /**
     * Returns early when nothing changes; otherwise only position 0 is inserted or removed, and
     * RecyclerView shifts the data rows by one.
     */
    public void setHasHeader(boolean hasHeader) {
        if (this.hasHeader == hasHeader) return;
        this.hasHeader = hasHeader;
        if (hasHeader)
            notifyItemInserted(0);
        else
            notifyItemRemoved(0);
    }

    /**
     * 设置非表头文本颜色
     *
     * @param color 非表头文本颜色
     */
    public void setRowTextColor(int color) {
        rowTextColor = color;
        // Rebinds all rows.size() data rows, starting at the first data position.
        notifyItemRangeChanged(hasHeader ? 1 : 0, rows.size());
    }

    /**
     * 设置非表头文本大小
     *
     * @param size 文本大小
     */
    public void setRowTextSize(float size) {
        rowTextSize = size;
        notifyItemRangeChanged(hasHeader ? 1 : 0, rows.size());
    }

    /**
     * 设置非表头行背景颜色
     *
     * @param color 非表头行背景颜色
     */
    public void setRowBackground(int color){
        this.rowBackground = color;
        notifyItemRangeChanged(hasHeader ? 1 : 0, rows.size());
    }

    // ----------------- RecyclerView.Adapter impl -----------------

    @Override
    public int getItemCount() {
        // One extra item for the header when it is shown.
        return rows.size() + (hasHeader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a data row; onCreateViewHolder and RowViewHolder pick
        // the layout and the container id from it.
        if (!hasHeader) return 1;
        return position == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == 0) {
            // 如果是 Header，用 dynamic_header.xml 加载
            View headerView = inflater.inflate(R.layout.dynamic_header, parent, false);
            return new RowViewHolder(headerView, 0);
        } else {
            // 普通行，用 dynamic_row.xml
            View rowView = inflater.inflate(R.layout.dynamic_row, parent, false);
            return new RowViewHolder(rowView, 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        // Position 0 is the header only while hasHeader is true; without a header it is data row
        // 0.
        if (hasHeader && position == 0) {
            fillRow(holder.container, headers, true, -1);
            holder.container.setBackgroundColor(headerBackground);
        } else {
            // Turns the adapter position back into a row index, for example position 3 with a
            // header gives row 2.
            int dataIndex = hasHeader ? position - 1 : position;
            fillRow(holder.container, rows.get(dataIndex), false, dataIndex);
            // The background is set on every bind because holders are reused, so a reused holder
            // must not keep an old highlight.
            if (selectedIndex == dataIndex)
                holder.container.setBackgroundColor(selectedColor);
            else
                holder.container.setBackgroundColor(rowBackground);
        }
    }

    /** 把一行数据填入 LinearLayout，并绑定点击回调 */
    public final void fillRow(LinearLayout container, List<String> cells, boolean isHeader, int rowPosition) {
        // Recycled containers still hold the cells of the row they showed before, so they are
        // cleared before the new cells are built.
        container.removeAllViews();
        for (int i = 0; i < cells.size(); i++) {
            TextView tv = new TextView(context);
            // Width 0 with weight 1 splits the row width evenly, so every column gets the same
            // share in the header and in the data rows.
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            tv.setLayoutParams(lp);
            tv.setText(cells.get(i));
            tv.setPadding(16, 12, 16, 12);

            if (isHeader) {
                tv.setTypeface(headerTypeface);
                tv.setTextColor(headerTextColor);
                tv.setTextSize(headerTextSize);
            } else {
                tv.setTypeface(rowTypeface);
                tv.setTextColor(rowTextColor);
                tv.setTextSize(rowTextSize);

                // Copies the loop index into a final local so each lambda keeps its own column.
                final int col = i;
                tv.setOnClickListener(v -> onCellClicked(rowPosition, col, v));
            }
            container.addView(tv);
        }
        // 整行点击：给容器绑定行选中
        if (!isHeader) {
            // Covers clicks on the row container outside any cell; these select the row without
            // calling the listener.
            container.setOnClickListener(v -> onRowClicked(rowPosition, v));
        }
    }

    /** 单元格点击 → 转发给外部 + 行选中 */
    private void onCellClicked(int row, int col, View v) {
        // The listener gets the stored recyclerView field, not the clicked view v.
        if (listener != null) listener.onRowClick(recyclerView, row, col);
        setSelectedIndex(row);
    }

    /** 行点击（不带列索引） */
    private void onRowClicked(int rowPosition, View v) {
        setSelectedIndex(rowPosition);
    }

    /** RecyclerView.ViewHolder */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        /**
         * The view type decides which container id to look up, matching the layout that
         * onCreateViewHolder inflated for that type.
         */
        public RowViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if(viewType == 0) {   // Header
                container = itemView.findViewById(R.id.header_container);
            } else {
                container = itemView.findViewById(R.id.row_container);
            }
        }
    }


}
