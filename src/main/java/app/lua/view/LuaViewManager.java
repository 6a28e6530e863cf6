/*
 * Turns JSON script commands into floating windows and their child controls, and sends user
 * interaction back to the script side. callSync and dispatchBatch parse commands into TabConfig
 * objects on the main thread and pass them to handleCommand, which branches on the numeric
 * actionType to create, change, query, save or load controls. Windows sit in the slot array tabs,
 * with tabIndexs mapping window names to slots and tabViewTypes holding a per-slot map of control
 * name to ViewType; most control commands act on the window in slot currentTabIndex. The bind
 * commands store callback strings in view tags, and the listener methods read those tags and
 * forward events to UIMgr.sendLuaCall. reset clears every slot, map and counter.
 */
package app.lua.view;

import app.StringDecoder;
import app.keepalive.MainThreadExecutor;
import app.keepalive.SystemUtils;
import screen.capture.ScriptController;
import app.update.ui.SelectableTableAdapter;
import app.update.ui.UpdateResult;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.main.widget.CustomStyleSpinner;
import com.main.widget.UEditText;
import com.mix.assist.UIMgr;
import com.mix.baseui.X5WebView;
import com.nx.nxprojit.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import base.io.file.util.FileCopier;

/**
 * 脚本化视图管理器
 */
public class LuaViewManager implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemSelectedListener {

    /**
     * Shared instance returned by getInstance; it is public and assignable, so code holding it
     * directly sees whatever object was last stored.
     */
    public static LuaViewManager instance;

    /**
     * Creates the manager on first use and returns the same object afterwards; there is no
     * locking, so the first call is expected to come from one thread.
     */
    public static LuaViewManager getInstance() {
        if (instance == null) {
            instance = new LuaViewManager();
        }
        return instance;
    }

    /**
     * Window slots indexed by position; createView increments currentTabIndex before storing, so
     * slot 0 is never filled by createView and real windows start at slot 1. The array doubles
     * when full.
     */
    public FloatWindow[] tabs = new FloatWindow[32];
    /**
     * Slot of the window that control commands act on; it moves forward on each createView and
     * back when the current window is removed, and 0 means no window has been created since the
     * last reset.
     */
    public int currentTabIndex = 0;
    /**
     * Last control id handed out; nextId pre-increments it, so the first id after construction or
     * reset is 2.
     */
    public int idCounter = 1;
    /**
     * Maps a window name to its slot in tabs; entries are added by createView and are only cleared
     * by reset, so a removed (hidden) window keeps its entry.
     */
    public HashMap<String, Integer> tabIndexs = new HashMap<>();
    /**
     * Builds the windows and controls; created once in the constructor from the SystemUtils
     * context.
     */
    public ViewFactory viewFactory;
    // 视图类型映射：key = viewName, value = ViewType
    public HashMap<String, ViewType>[] tabViewTypes = new HashMap[32];

    /**
     * Only sets up the factory; all window state starts empty, and tabViewTypes has no map in any
     * slot until createView fills one.
     */
    public LuaViewManager() {
        viewFactory = ViewFactory.create(SystemUtils.getContext());
    }

    // ==================== 公开接口 ====================

    /**
     * 执行脚本化指令并返回结果（同步）
     *
     * @param jsonCommand JSON 格式的指令
     * @return 执行结果
     */
    public String callSync(final String jsonCommand) {
        // A new executor is built for each call; the parse and the dispatch both run inside
        // callOnMainThread, and whatever it returns becomes this method's result.
        MainThreadExecutor executor = new MainThreadExecutor();
        return executor.callOnMainThread(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // If parsing yields null, handleCommand returns the empty string, so a malformed
                // command reads as an empty result rather than a failure string.
                TabConfig config = TabConfig.fromJsonString(jsonCommand);
                return handleCommand(config);
            }
        });
    }

    // ==================== 内部实现 ====================

    /**
     * 核心命令分发器
     */
    public final String handleCommand(TabConfig config) {
        // Stays empty for any actionType that no branch matches, and for branches that only set a
        // result when a window exists.
        String result = "";
        // A null config returns before any branch, so no window state is touched.
        if (config == null) {
            return result;
        }

        // Group visibility uses content as the group id and type as the visibility value; the
        // boolean from setGroupVisibility is not passed back, so the caller always gets the same
        // decoded string.
        if (config.actionType == 305) {
            // 设置分组可见性
            setGroupVisibility(config.tabName, config.content, config.type);
            result = StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 256) {
            // Creates a new window, which becomes the current window that later control commands
            // target.
            createView(config.tabName, config.width, config.height);
            result = StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 288) {
            // The command's tabIndex selects the show mode and its width and height fields are
            // passed as the x and y arguments.
            boolean ret = setViewState(config.tabName, config.tabIndex, config.isChecked, config.width, config.height);
            result = Boolean.toString(ret);
        } else if (config.actionType == 289) {
            removeView(config.tabName);
            result = StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 295) {// 设置视图数据
            boolean ret = setViewData(config.tabName, config.textContent);
            result = Boolean.toString(ret);
        } else if (config.actionType == 293) {
            boolean ret = bindClick(config);
            result = Boolean.toString(ret);
        } else if (config.actionType == 309) {
            boolean ret = bindKeyEvent(config);
            result = Boolean.toString(ret);
        } else if (config.actionType == 303) {
            boolean ret = bindChangeListener(config);
            result = Boolean.toString(ret);
        } else if (config.actionType == 306) {
            boolean ret = setJsTag(config);
            result = Boolean.toString(ret);
        } else if (config.actionType == 307) {
            boolean ret = loadWebUrl(config);
            result = Boolean.toString(ret);
        } else if (config.actionType == 257) {
            // Adds an item to the current window with a fresh id; with no current window the
            // result string is the same, so the caller cannot tell the two cases apart.
            if (tabs[currentTabIndex] != null) {
                tabs[currentTabIndex].addItem(nextId(), config.content, config.tabName, config.width, config.height, config.textContent);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 258) {
            if (tabs[currentTabIndex] != null) {
                // Adds a tab page using content as its label; the -1 argument is passed through to
                // addTab unchanged.
                tabs[currentTabIndex].addTab(config.content, -1, config.height);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 259) {
            if (tabs[currentTabIndex] != null) {
                // Adding a group reports addGroupToTab's own boolean, unlike the item and tab
                // branches above.
                boolean ret = tabs[currentTabIndex].addGroupToTab(nextId(), config.content, config.tabName, config.textContent);
                result = Boolean.toString(ret);
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 260) {// 添加按钮
            // Unlike the sibling branches there is no else here, so with no current window the
            // result stays the initial empty string.
            if (tabs[currentTabIndex] != null) {
                Button button = viewFactory.createButton(nextId(), config.content, config.textContent, config.width, config.height);
                // The type entry is written under the control name before the view is attached; a
                // later control with the same name in this window overwrites the entry.
                tabViewTypes[currentTabIndex].put(config.content, ViewType.BUTTON);
                // Buttons share this manager as their click listener; onClick only forwards when
                // bindClick later stores a callback in tagClick.
                button.setOnClickListener(this);
                tabs[currentTabIndex].addViewTo(button, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 261) {// 编辑框
            if (tabs[currentTabIndex] != null) {
                EditText editText = viewFactory.createEditText(nextId(), config.content, config.textContent, config.width, config.height);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.EDIT_TEXT);
                tabs[currentTabIndex].addViewTo(editText, config.tabName);
                // The watcher is attached at creation but stays silent until bindChangeListener
                // stores a callback in tagChange.
                editText.addTextChangedListener(new EditTextWatcher(editText, config.content));
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 262) {// 文本框
            if (tabs[currentTabIndex] != null) {
                TextView textView = viewFactory.createTextView(nextId(), config.content, config.textContent, config.width, config.height);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.TEXT_VIEW);
                tabs[currentTabIndex].addViewTo(textView, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 263) {// 选择框
            if (tabs[currentTabIndex] != null) {

                CheckBox checkBox = viewFactory.createCheckBox(nextId(), config.content, config.textContent,
                        config.width, config.height, config.isChecked);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.CHECK_BOX);
                tabs[currentTabIndex].addViewTo(checkBox, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 264) {// 选项框-单选
            if (tabs[currentTabIndex] != null) {

                RadioGroup radioGroup = viewFactory.createRadioGroup(nextId(), config.content,
                        config.tabNames, config.tabIndex, config.width, config.height, config.isChecked);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.RADIIO_GROUP);
                tabs[currentTabIndex].addViewTo(radioGroup, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 265) {// 下拉框
            if (tabs[currentTabIndex] != null) {
                // Each entry of tabNames becomes a spinner item with opaque ARGB text color
                // 0xFF333333; an empty tabNames gives a spinner with no items.
                List<UpdateResult> items = new ArrayList<>();
                for (int j = 0; j < config.tabNames.size(); j++) {
                    UpdateResult item = new UpdateResult();
                    item.text = config.tabNames.get(j);
                    item.textColor = 0xFF333333;
                    items.add(item);
                }
                CustomStyleSpinner spinner = viewFactory.createSpinner(nextId(), config.content,
                        items, config.tabIndex, config.width, config.height);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.SPINNER);
                tabs[currentTabIndex].addViewTo(spinner, config.tabName);
                // Item selection reaches onItemSelected, which only forwards when a tagChange
                // callback has been bound.
                spinner.setOnItemSelectedListener(this);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 310) {// 表格
            if (tabs[currentTabIndex] != null) {
                // tabTypes and tabNames are handed to the factory to build the table; the row
                // listener is fixed here and reads tagChange at click time, so bindChangeListener
                // can set or change the callback later.
                RecyclerView tableView = viewFactory.createRecyclerView(nextId(), config.content, SystemUtils.getContext(),
                        config.tabTypes, config.tabNames, config.width, config.height, new SelectableTableAdapter.OnRowClickListener() {
                            @Override
                            public void onRowClick(View view, int row, int currentIndex) {
                                // 行点击回调
                                Object changeTag = view.getTag(R.id.tagChange);
                                if (changeTag != null) {
                                    String jsCall = (String) changeTag;
                                    String name = (String) view.getTag();
                                    if (!TextUtils.isEmpty(jsCall) && !TextUtils.isEmpty(name)) {
                                        // 脚本化 UI：通过 UIMgr 发送回调事件
                                        UIMgr.getInstance().sendLuaCall(name, jsCall, 1);
                                    }
                                }
                            }
                        });
                tabViewTypes[currentTabIndex].put(config.content, ViewType.TABLEVIEW);
                tabs[currentTabIndex].addViewTo(tableView, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 311) {// 设置表格属性参数
            if (tabs[currentTabIndex] != null) {
                // 从 config 中获取参数
                String tableName = config.content;
                // Table commands 311 to 317 all look the control up by the name in content inside
                // the current window.
                View view = tabs[currentTabIndex].getView(tableName);
                if (view == null) {
                    result = StringDecoder.decode(new byte[]{}, "");
                } else if (tabViewTypes[currentTabIndex].get(tableName) == ViewType.TABLEVIEW) {
                    RecyclerView tableView = (RecyclerView) view;
                    SelectableTableAdapter adapter = (SelectableTableAdapter) tableView.getAdapter();
                    try {
                        // textContent must be a JSON object; if it cannot be parsed, the outer
                        // catch logs it and returns the failure string.
                        JSONObject params = new JSONObject(config.textContent);

                        // 解析 TableView 参数
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))
                                && params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            int width = params.getInt(StringDecoder.decode(new byte[]{}, ""));
                            int height = params.getInt(StringDecoder.decode(new byte[]{}, ""));

                            tableView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

                        }

                        // Each optional setting has its own try, so a key with a wrong value type
                        // is skipped without stopping the remaining settings.
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                adapter.setHeaderBackground(params.getInt(StringDecoder.decode(new byte[]{}, "")));
                            } catch (Exception e) {
                            }
                        }
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                adapter.setHeaderTextColor(params.getInt(StringDecoder.decode(new byte[]{}, "")));
                            } catch (Exception e) {}
                        }
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                boolean hasHeader = params.getBoolean(StringDecoder.decode(new byte[]{}, ""));
                                adapter.setHasHeader(hasHeader);
                                Log.i(StringDecoder.decode(new byte[]{}, ""),  StringDecoder.decode(new byte[]{}, "") + hasHeader);
                            } catch (Exception e) {
                            }
                        }
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                adapter.setRowTextColor(params.getInt(StringDecoder.decode(new byte[]{}, "")));
                            } catch (Exception e) {}
                        }
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                adapter.setRowBackground(params.getInt(StringDecoder.decode(new byte[]{}, "")));
                            } catch (Exception e) {}
                        }
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                adapter.setSelectedColor(params.getInt(StringDecoder.decode(new byte[]{}, "")));
                            } catch (Exception e) {}
                        }
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                adapter.setRowTextSize(params.getInt(StringDecoder.decode(new byte[]{}, "")));
                            } catch (Exception e) {
                            }
                        }
                        if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
                            try {
                                adapter.setHeaderTextSize(params.getInt(StringDecoder.decode(new byte[]{}, "")));
                            } catch (Exception e) {}
                        }
                        // Reached after every present key has been tried, even if some were
                        // skipped by their own catch.
                        result = StringDecoder.decode(new byte[]{}, "");
                    } catch (Exception e) {
                        // Only exceptions outside the per-key blocks, such as a parse failure or a
                        // null adapter, reach this branch.
                        result = StringDecoder.decode(new byte[]{}, "");
                        Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
                    }
                } else {
                    result = StringDecoder.decode(new byte[]{}, "");
                }
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 312) {// 添加行
            if (tabs[currentTabIndex] != null) {
                // 从 config 中获取表格名称和参数
                String tableName = config.content;
                // Row cells come from tabNames in the order given; the table type check happens
                // before the cast.
                View view = tabs[currentTabIndex].getView(tableName);
                if (view == null) {
                    result = StringDecoder.decode(new byte[]{}, "");
                } else if (tabViewTypes[currentTabIndex].get(tableName) == ViewType.TABLEVIEW) {
                    RecyclerView tableView = (RecyclerView) view;
                    SelectableTableAdapter adapter = (SelectableTableAdapter) tableView.getAdapter();
                    // The adapter receives the list object from the config directly.
                    adapter.addRow(config.tabNames);
                    result = StringDecoder.decode(new byte[]{}, "");
                } else {
                    result = StringDecoder.decode(new byte[]{}, "");
                }
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 313) {// 移除行
            if (tabs[currentTabIndex] != null) {
                // 从 config 中获取表格名称和参数
                String tableName = config.content;
                View view = tabs[currentTabIndex].getView(tableName);
                if (view == null) {
                    result = StringDecoder.decode(new byte[]{}, "");
                } else if (tabViewTypes[currentTabIndex].get(tableName) == ViewType.TABLEVIEW) {
                    RecyclerView tableView = (RecyclerView) view;
                    SelectableTableAdapter adapter = (SelectableTableAdapter) tableView.getAdapter();
                    try {
                        // tabIndex is the row position to remove; any exception from the adapter,
                        // such as an out-of-range index, is turned into the failure string.
                        adapter.removeRow(config.tabIndex);
                        result = StringDecoder.decode(new byte[]{}, "");
                    } catch (Exception e) {
                        result = StringDecoder.decode(new byte[]{}, "");
                    }
                } else {
                    result = StringDecoder.decode(new byte[]{}, "");
                }
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 314) {// 获取行数
            if (tabs[currentTabIndex] != null) {
                // 从 config 中获取表格名称
                String tableName = config.content;
                View view = tabs[currentTabIndex].getView(tableName);
                if (view == null) {
                    result = StringDecoder.decode(new byte[]{}, "");
                } else if (tabViewTypes[currentTabIndex].get(tableName) == ViewType.TABLEVIEW) {
                    RecyclerView tableView = (RecyclerView) view;
                    SelectableTableAdapter adapter = (SelectableTableAdapter) tableView.getAdapter();
                    try {
                        // The row count is returned as a decimal string, for example "3".
                        int rowCount = adapter.getRowCount();
                        result = String.valueOf(rowCount);
                    } catch (Exception e) {
                        result = StringDecoder.decode(new byte[]{}, "");
                    }
                } else {
                    result = StringDecoder.decode(new byte[]{}, "");
                }
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 316) {// 获取选中行
            if (tabs[currentTabIndex] != null) {
                // 从 config 中获取表格名称
                String tableName = config.content;
                View view = tabs[currentTabIndex].getView(tableName);
                if (view == null) {
                    result = StringDecoder.decode(new byte[]{}, "");
                } else if (tabViewTypes[currentTabIndex].get(tableName) == ViewType.TABLEVIEW) {
                    RecyclerView tableView = (RecyclerView) view;
                    SelectableTableAdapter adapter = (SelectableTableAdapter) tableView.getAdapter();
                    try {
                        // The selected row index comes back as a decimal string; its value when
                        // nothing is selected is decided by the adapter.
                        int selectedIndex = adapter.getSelectedIndex();
                        result = String.valueOf(selectedIndex);
                    } catch (Exception e) {
                        result = StringDecoder.decode(new byte[]{}, "");
                    }
                } else {
                    result = StringDecoder.decode(new byte[]{}, "");
                }
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 315) {// 获取所有表格数据
            if (tabs[currentTabIndex] != null) {
                String tableName = config.content;
                View view = tabs[currentTabIndex].getView(tableName);
                // With no window, a missing view, a non-table control or an exception the result
                // stays empty; there is no separate failure string here.
                if (view != null && tabViewTypes[currentTabIndex].get(tableName) == ViewType.TABLEVIEW) {
                    RecyclerView tableView = (RecyclerView) view;
                    SelectableTableAdapter adapter = (SelectableTableAdapter) tableView.getAdapter();
                    try {
                        List<List<String>> rows = adapter.getRows();
                        JSONArray rowsArray = new JSONArray();
                        for (int j = 0; j < rows.size(); j++) {
                            JSONArray rowArray = new JSONArray();
                            for (String cell : rows.get(j)) {
                                rowArray.put(cell);
                            }
                            rowsArray.put(rowArray);
                        }
                        // Each row becomes an inner array, so two rows a,b and c,d give
                        // [["a","b"],["c","d"]].
                        result = rowsArray.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (config.actionType == 317) {// 获取表格行数据
            if (tabs[currentTabIndex] != null) {
                String tableName = config.content;
                View view = tabs[currentTabIndex].getView(tableName);
                if (view != null && tabViewTypes[currentTabIndex].get(tableName) == ViewType.TABLEVIEW) {
                    RecyclerView tableView = (RecyclerView) view;
                    SelectableTableAdapter adapter = (SelectableTableAdapter) tableView.getAdapter();
                    try {
                        List<List<String>> rows = adapter.getRows();
                        JSONArray rowArray = new JSONArray();
                        // 获取指定行数据（tabIndex 为行索引）
                        int rowIndex = config.tabIndex;
                        // An index outside 0..rows-1 leaves the array empty, so the result is
                        // "[]"; for example rowIndex 5 on a 3-row table gives "[]".
                        if (rowIndex >= 0 && rowIndex < rows.size()) {
                            List<String> row = rows.get(rowIndex);
                            for (String cell : row) {
                                rowArray.put(cell);
                            }
                        }
                        // A valid index gives that row's cells as a flat array, for example
                        // ["c","d"] for index 1 of the two-row example above.
                        result = rowArray.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (config.actionType == 266) {// 行容器
            if (tabs[currentTabIndex] != null) {
                // The container is registered as LINE, which updateView's 296 branch uses to
                // resize it.
                LinearLayout linearLayout = viewFactory.createColumn(nextId(), config.content, config.width, config.height);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.LINE);
                tabs[currentTabIndex].addViewTo(linearLayout, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 267) {// 图像框
            if (tabs[currentTabIndex] != null) {
                // source is passed to the factory as the image location; updateView's 270 branch
                // later reloads it as a file path.
                ImageView imageView = viewFactory.createImageView(nextId(), config.content, config.width, config.height, config.source);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.IMAGE_VIEW);
                // Image views share the click handling used by buttons and fire only once a
                // tagClick callback is bound.
                imageView.setOnClickListener(this);
                tabs[currentTabIndex].addViewTo(imageView, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 268) {// 网页
            if (tabs[currentTabIndex] != null) {
                // The web view is built by a static factory method with the given url and is
                // registered as WEB_VIEW for updateView's 269 branch.
                X5WebView webView = ViewFactory.createSimpleWebView(SystemUtils.getContext(), nextId(), config.content, config.width, config.height, config.url);
                tabViewTypes[currentTabIndex].put(config.content, ViewType.WEB_VIEW);
                tabs[currentTabIndex].addViewTo(webView, config.tabName);
                result = StringDecoder.decode(new byte[]{}, "");
            } else {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        } else if (config.actionType == 294 || config.actionType == 269 || config.actionType == 270
                || config.actionType == 271 || config.actionType == 273 || config.actionType == 272
                || config.actionType == 274 || config.actionType == 275 || config.actionType == 286
                || config.actionType == 278 || config.actionType == 296) {// 更新控件属性
            // All these codes go through updateView, which checks that the code matches the
            // control's registered type.
            boolean ret = updateView(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 282) {// 填满父布局
            // The name in tabName is resized to fill its parent inside the current window.
            boolean ret = setFullSize(config.tabName);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 285) {// 设置填充
            // Padding values come from the config's padding fields, with the right side taken from
            // tabWidth.
            boolean ret = setPadding(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 297) {// 设置文字大小
            boolean ret = setTextSize(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 302) {// 设置输入类型
            boolean ret = setInputType(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 277) {// 设置文字内容
            boolean ret = setText(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 279) {// 设置文字颜色
            boolean ret = setTextColor(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 280) {// 设置窗口标题背景色
            boolean ret = setTitleBackground(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 283) {// 设置重心
            boolean ret = setGravity(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 281) {// 设置背景色
            boolean ret = setBackgroundColor(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 276) {// 设置窗口标题
            boolean ret = setWindowTitle(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 308) {// 设置提示文本
            boolean ret = setHint(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 298) {// 获取文字
            // getText returns the text directly, and the empty string when the control cannot be
            // read.
            result = getText(config);
        } else if (config.actionType == 300) {// 获取可用状态
            // For edit texts the answer is their focusable flag, matching how updateView's 286
            // branch disables them.
            boolean ret = isViewEnabled(config);
            result = ret ? StringDecoder.decode(new byte[]{}, "") : StringDecoder.decode(new byte[]{}, "");
        } else if (config.actionType == 299) {// 获取文字颜色
            // 从 config 中获取参数
            int textColor = getTextColor(config);
            // The color int is formatted with the decoded pattern; an unreadable control gives 0
            // before formatting.
            result = String.format(StringDecoder.decode(new byte[]{}, ""), textColor); // 返回颜色整数值
        } else if (config.actionType == 301) {// 获取显示状态
            // 从 config 中获取参数
            int visibility = getVisibility(config);
            // The value is the script's visibility code from getVisibility (0, 2 or 3), not
            // Android's constant.
            result = String.format(StringDecoder.decode(new byte[]{}, ""), visibility); // 返回可见性状态
        } else if (config.actionType == 290) {// 获取控件值
            // The value is text, a boolean string, a radio id or a spinner position, depending on
            // the control type.
            result = getValue(config);
        } else if (config.actionType == 304) {// 收集所有输入数据
            try {
                // If collection throws, the result stays the empty string.
                result = collectValues();
            } catch (Exception e) {
            }
        } else if (config.actionType == 291) {// 加载输入数据
            try {
                // loadValues swallows its own read and parse errors, so this catch only sees
                // exceptions raised before its try.
                loadValues(config.source);
                result = StringDecoder.decode(new byte[]{}, "");
            } catch (Exception e) {
                result = StringDecoder.decode(new byte[]{}, "");
                Log.i(StringDecoder.decode(new byte[]{}, ""), e.toString());
            }
        } else if (config.actionType == 292) {// 保存输入数据
            try {
                // Write errors from the store or file reach this catch and give the failure
                // string.
                saveValues(config.source);
                result = StringDecoder.decode(new byte[]{}, "");
            } catch (Exception e) {
                result = StringDecoder.decode(new byte[]{}, "");
            }
        }
        // Every branch funnels here; handleCommand itself never throws for a handled code except
        // where an unguarded call inside a branch does.
        return result;
    }

    /**
     * 移除浮窗脚本化UI创建的所有子view
     */
    public final void releaseViews() {
        // Walks from the last slot down to slot 1 and hides each window that is showing; slot 0 is
        // skipped since createView never fills it. Slots are not cleared here.
        for (int i = tabs.length - 1; i > 0; i--) {
            FloatWindow floatWindow = tabs[i];
            if (floatWindow != null) {
                if (floatWindow.isShowing()) {
                    floatWindow.hide();
                }
            }
        }
    }

    /**
     * Pre-increments, so ids handed out after a reset start at 2 and never repeat until the next
     * reset.
     */
    public final int nextId() {
        return ++idCounter;
    }

    public final void reset() {
        // Windows are hidden before their slots are nulled, so no visible window is left without a
        // reference.
        releaseViews();

        currentTabIndex = 0;
        idCounter = 1;
        tabIndexs.clear();
        // The slot arrays keep their current length, including any growth from createView; the
        // type maps are emptied in place.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = null;
            if (tabViewTypes[i] != null) {
                tabViewTypes[i].clear();
            }
        }
    }

    public final void createView(final String name, int width, int height) {
        // The slot is advanced before anything is stored, so a new window never overwrites the
        // current one; for example the first window after reset goes into slot 1.
        currentTabIndex++;
        // When the next slot equals the array length both arrays are doubled: with 32 slots,
        // windows fill 1..31 and the 32nd window moves the index to 32, so the arrays become 64
        // long.
        if (currentTabIndex == tabs.length) {
            tabs = Arrays.copyOf(tabs, tabs.length * 2);
            // tabs has already been doubled on the line above, so this copy uses the new length
            // and keeps both arrays the same size.
            tabViewTypes = Arrays.copyOf(tabViewTypes, tabs.length);
        }
        tabs[currentTabIndex] = viewFactory.createComponentView(name, width, height);
        // A repeated name points the map at the new slot; the older window stays in its slot but
        // can no longer be reached by name.
        tabIndexs.put(name, currentTabIndex);

        // 初始化当前窗口的视图类型映射
        tabViewTypes[currentTabIndex] = new HashMap<String, ViewType>();

        tabs[currentTabIndex].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取回调信息，没有则关闭窗口
                int index = tabIndexs.get(name);
                // The window tag is set by setViewData (code 295); when it is empty the click
                // closes the window instead of calling the script.
                String jsCall = tabs[index].getTag();
                if (!TextUtils.isEmpty(jsCall)) {
                    UIMgr.getInstance().sendLuaCall(name, jsCall, 0);
                } else {
                    removeView(name);
                }

            }
        });
        tabs[currentTabIndex].setExitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit events always send code 100 with a decoded callback string, whether or not
                // any callback was bound.
                UIMgr.getInstance().sendLuaCall(name, StringDecoder.decode(new byte[]{}, ""), 100);
            }
        });
    }

    public final boolean removeView(String name) {
        Log.i(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + name);
        // A name never passed to createView returns false without logging anything further.
        if (tabIndexs.get(name) == null) {
            return false;
        }
        // Removing a window that is already hidden returns false, so a second remove of the same
        // name is a no-op.
        if (!tabs[tabIndexs.get(name)].isShowing()) {
            return false;
        }
        // The window is only hidden; its slot and name mapping stay, so setViewState can show it
        // again.
        tabs[tabIndexs.get(name)].hide();
        int index = tabIndexs.get(name);
        // Only removing the current window moves currentTabIndex; removing another window leaves
        // the target unchanged. The walk goes down past empty slots and stops at slot 0 at the
        // lowest.
        if (index == currentTabIndex) {
            //要连续地往下找
            // 当前值
            currentTabIndex--;
            // 直到找到第一个不为null的值
            while (currentTabIndex > 0 && tabs[currentTabIndex] == null) {
                currentTabIndex--;
            }
            // 如果所有元素都为null
            if (currentTabIndex < 0) {
                // Clamps the index to 0 when it went below zero, for example when the current
                // index was already 0.
                currentTabIndex = 0;
            }
        }
        return true;
    }


    /**
     * 设置视图数据
     *
     * @param label
     * @param content
     */
    public final boolean setViewData(String label, String content) {
        // The window name must be registered; the content becomes the window tag that the click
        // handler in createView reads.
        if (tabIndexs.get(label) == null) {
            return false;
        }
        try {
            // Any exception from setTag, such as a null slot, is reported as false.
            tabs[tabIndexs.get(label)].setTag(content);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 设置视图按钮点击回调
     *
     * @param config
     */
    public final boolean bindClick(TabConfig config) {
        // Only controls in the current window can be bound; a name from another window is not
        // found.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        // 通过 tag 存储回调信息
        view.setTag(R.id.tagClick, config.textContent);
        // The listener is installed again here, so controls that did not get it at creation (such
        // as text views) also start forwarding clicks.
        view.setOnClickListener(this);

        return true;
    }

    /**
     * 设置按键监听
     *
     * @param config
     */
    public final boolean bindKeyEvent(TabConfig config) {
        // The current-window check runs first, but the listener is attached to the window named in
        // tabName, which need not be the current one.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.tabName;
        if (tabIndexs.get(selectorUI) == null) {
            return false;
        }
        try {
            int index = tabIndexs.get(config.tabName);
            // The window itself receives this manager as key listener with the callback stored
            // under tagKeyEvent; onKey reads it back.
            tabs[index].setKeyListener(this, R.id.tagKeyEvent, config.textContent);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 设置监听回调
     *
     * @param config
     */
    public final boolean bindChangeListener(TabConfig config) {
        // The callback string is stored under tagChange for every control type; only check boxes,
        // radio groups and spinners get a listener attached here.
        if (tabs[currentTabIndex] == null) {
            Log.i(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + currentTabIndex);
            return false;
        }
        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            Log.i(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + selectorUI);
            return false;
        }
        // Edit texts and tables already have listeners from their create branches, so storing the
        // tag is all they need.
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        // 通过 tag 存储回调信息
        view.setTag(R.id.tagChange, config.textContent);

        // The listener reads tagChange at event time, so binding again with another string changes
        // the callback without a new listener.
        if (viewType == ViewType.CHECK_BOX) {
            ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Object changeTag = buttonView.getTag(R.id.tagChange);
                    if (changeTag != null) {
                        String jsCall = (String) changeTag;
                        String name = (String) buttonView.getTag();
                        if (!TextUtils.isEmpty(jsCall) && !TextUtils.isEmpty(name)) {
                            // 脚本化 UI：通过 UIMgr 发送回调事件
                            UIMgr.getInstance().sendLuaCall(name, jsCall, 1);
                        }
                    }
                }
            });
        } else if (viewType == ViewType.RADIIO_GROUP) {
            ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The sent event carries only the name and callback; the checked id is not
                    // included.
                    Object changeTag = group.getTag(R.id.tagChange);
                    if (changeTag != null) {
                        String jsCall = (String) changeTag;
                        String name = (String) group.getTag();
                        if (!TextUtils.isEmpty(jsCall) && !TextUtils.isEmpty(name)) {
                            // 脚本化 UI：通过 UIMgr 发送回调事件
                            UIMgr.getInstance().sendLuaCall(name, jsCall, 1);
                        }
                    }
                }
            });
        } else if (viewType == ViewType.SPINNER) {
            ((CustomStyleSpinner) view).setOnItemSelectedListener(this);
        }
        // Returns true whenever the control exists, including for types that get only the tag.
        return true;
    }

    /**
     * 设置js标识
     *
     * @param config
     */
    public final boolean setJsTag(TabConfig config) {
        // Only web views receive the tag; for any other control type the call still returns true.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        // The tag is stored under tagJsCallLua for code that reads it from the web view.
        if (view instanceof X5WebView) {
            // 通过 tag 存储 JS 回调信息
            view.setTag(R.id.tagJsCallLua, config.textContent);
        }
        return true;
    }

    /**
     * 加载网页地址
     *
     * @param config
     */
    public final boolean loadWebUrl(TabConfig config) {
        // The URL is taken from textContent as given; updateView's 269 branch, by contrast, may
        // prefix it.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        String url = config.textContent;

        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }

        // Load errors are ignored and the method still returns true; non-web controls are skipped
        // the same way.
        if (view instanceof X5WebView) {
            try {
                X5WebView webView = (X5WebView) view;
                webView.loadUrl(url);
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * 批量执行脚本化指令（同步）
     *
     * @param jsonCommand JSON 数组格式，每个元素是一个指令对象
     * @return
     */
    public String dispatchBatch(final String jsonCommand) {
        // All commands in the array run inside one callOnMainThread call, in array order.
        MainThreadExecutor executor = new MainThreadExecutor();
        return executor.callOnMainThread(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    // The input must be a JSON array of command objects; a parse error returns the
                    // failure string before any command runs.
                    JSONArray commandsArray = new JSONArray(jsonCommand);
                    for (int i = 0; i < commandsArray.length(); i++) {
                        JSONObject commandJson = commandsArray.getJSONObject(i);
                        TabConfig config = TabConfig.fromJson(commandJson);
                        // Individual results are discarded; only the overall success or failure
                        // string is returned.
                        handleCommand(config);
                    }
                    return StringDecoder.decode(new byte[]{}, "");
                } catch (Exception e) {
                    // An exception from any command stops the loop, so commands before it stay
                    // applied and those after it are skipped.
                    return StringDecoder.decode(new byte[]{}, "");
                }
            }
        });
    }


    /**
     * 设置分组可见性
     *
     * @param parentName 窗口或分页标签
     * @param groupId    分组 ID
     * @param visibility 可见性
     */
    public final boolean setGroupVisibility(String parentName, String groupId, int visibility) {
        // Returns true whenever a current window exists; exceptions from the window call are
        // ignored.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        try {
            // The parent name selects a window or tab page inside the current window, and groupId
            // selects the group to show or hide.
            tabs[currentTabIndex].setGroupVisibility(parentName, groupId, visibility);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 按指令类型更新控件的内容、尺寸和状态
     *
     * @param config
     */
    public final boolean updateView(TabConfig config) {
        // Each branch acts only when the registered type matches the action code; a mismatch falls
        // through to false at the end.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        // The type comes from the per-window map, so a name registered in another window is not
        // found here.
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        int actionType = config.actionType;
        // Text and size are set together; the new LinearLayout.LayoutParams drops any gravity or
        // weight set earlier.
        if (actionType == 271) {
            if (viewType == ViewType.TEXT_VIEW) {
                TextView textView = (TextView) view;
                textView.setText(config.textContent);
                textView.setLayoutParams(new LinearLayout.LayoutParams(config.width, config.height));
                return true;
            }
        } else if (actionType == 272) {
            if (viewType == ViewType.EDIT_TEXT) {
                EditText editText = (EditText) view;
                editText.setText(config.textContent);
                editText.setLayoutParams(new LinearLayout.LayoutParams(config.width, config.height));
                return true;
            }
        } else if (actionType == 294) {
            if (viewType == ViewType.BUTTON) {
                Button button = (Button) view;
                button.setText(config.textContent);
                button.setLayoutParams(new LinearLayout.LayoutParams(config.width, config.height));
                return true;
            }
        } else if (actionType == 274) {
            if (viewType == ViewType.CHECK_BOX) {
                CheckBox checkBox = (CheckBox) view;
                checkBox.setChecked(config.isChecked);
                checkBox.setText(config.textContent);
                // The existing layout parameters are changed in place rather than replaced, so
                // gravity set by setGravity is kept.
                checkBox.getLayoutParams().width = config.width;
                checkBox.getLayoutParams().height = config.height;
                return true;
            }
        } else if (actionType == 270) {
            if (viewType == ViewType.IMAGE_VIEW) {
                ImageView imageView = (ImageView) view;
                // The image's layout parameters are kept and resized, then the picture is reloaded
                // from source as a file Uri.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = config.width;
                layoutParams.height = config.height;
                imageView.setLayoutParams(layoutParams);
                imageView.setImageURI(Uri.fromFile(new File(config.source)));
                return true;
            }
        } else if (actionType == 269) {
            if (viewType == ViewType.WEB_VIEW) {
                String url = config.url;
                // The URL is used as given when it starts with any of the three decoded prefixes;
                // otherwise the decoded default prefix is put in front of it.
                String fullUrl = !url.startsWith(StringDecoder.decode(new byte[]{}, ""))
                        && !url.startsWith(StringDecoder.decode(new byte[]{}, ""))
                        && !url.startsWith(StringDecoder.decode(new byte[]{}, ""))
                        ? StringDecoder.decode(new byte[]{}, "") + url : url;
                try {
                    X5WebView webView = (X5WebView) view;
                    webView.loadUrl(fullUrl);
                    webView.setLayoutParams(new LinearLayout.LayoutParams(config.width, config.height));
                } catch (Exception e) {
                }
                return true;
            }
        } else if (actionType == 275) {
            // The group is rebuilt from tabNames: isChecked selects horizontal, false selects
            // vertical.
            if (viewType == ViewType.RADIIO_GROUP) {
                RadioGroup group = (RadioGroup) view;
                if (config.isChecked) {
                    group.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    group.setOrientation(LinearLayout.VERTICAL);
                }
                // The check is cleared before the children are removed so no checked id refers to
                // a removed button.
                group.clearCheck();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = config.width;
                layoutParams.height = config.height;
                group.setLayoutParams(layoutParams);
                // All old buttons are dropped; anything set on them individually, such as text
                // color, is lost.
                group.removeAllViews();
                List<String> names = config.tabNames;
                for (int i = 0; i < names.size(); i++) {
                    RadioButton radioButton = (RadioButton) LayoutInflater.from(SystemUtils.getContext())
                            .inflate(R.layout.ui_radio_button, null);
                    // Each button's id is its position (0, 1, 2, ...), which is why setText,
                    // getText and getTextColor pass tabIndex to findViewById, and why the checked
                    // id reported by getValue and collectValues equals the position.
                    radioButton.setId(i);
                    radioButton.setText(names.get(i));
                    radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    radioButton.setPadding(0, dpToPx(5), 0, dpToPx(5));
                    Drawable drawable = SystemUtils.getContext().getResources()
                            .getDrawable(R.drawable.selector_radio_button);
                    // The bounds are in pixels, so the indicator is 50 by 50 px at every density.
                    drawable.setBounds(0, 0, 50, 50);
                    radioButton.setCompoundDrawables(drawable, null, null, null);
                    group.addView(radioButton);
                }
                // 索引越界时选中第一项
                ((RadioButton) group.findViewById(config.tabIndex < group.getChildCount() ? config.tabIndex : 0))
                        .setChecked(true);
                return true;
            }
        } else if (actionType == 273) {
            if (viewType == ViewType.SPINNER) {
                CustomStyleSpinner spinner = (CustomStyleSpinner) view;
                ViewGroup.LayoutParams layoutParams = spinner.getLayoutParams();
                if (layoutParams != null) {
                    // WRAP_CONTENT is -2 and MATCH_PARENT is -1, so only values below -2 change:
                    // for example width -5 becomes -2, while -1 and positive sizes pass through.
                    int width = config.width;
                    int height = config.height;
                    // 小于 WRAP_CONTENT 的值按 WRAP_CONTENT 处理
                    if (width < ViewGroup.LayoutParams.WRAP_CONTENT) {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    if (height < ViewGroup.LayoutParams.WRAP_CONTENT) {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    layoutParams.width = width;
                    // The layout height is kept at WRAP_CONTENT; the requested height goes to
                    // setCurrentHeight instead.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    spinner.setLayoutParams(layoutParams);
                    spinner.setCurrentHeight(height);
                    // Auto width is turned on only when the final width is WRAP_CONTENT, for
                    // example a requested -5 after clamping.
                    spinner.setAutoWidth(width == ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The item list is rebuilt with the same fixed text color as when the spinner was
                // created, so per-item color changes are replaced.
                List<UpdateResult> items = new ArrayList<>();
                for (int j = 0; j < config.tabNames.size(); j++) {
                    UpdateResult item = new UpdateResult();
                    item.textColor = 0xFF333333;
                    item.text = config.tabNames.get(j);
                    items.add(item);
                }
                spinner.setItems(items.toArray(new UpdateResult[items.size()]));
                // An index at or beyond the item count selects item 0; for example tabIndex 4 with
                // 3 items selects 0.
                spinner.setSelection(config.tabIndex < spinner.getCount() ? config.tabIndex : 0);
                return true;
            }
        } else if (actionType == 296) {
            if (viewType == ViewType.LINE) {
                ((LinearLayout) view).setLayoutParams(new LinearLayout.LayoutParams(config.width, config.height));
                return true;
            }
        } else if (actionType == 286) {
            // 设置可用状态，输入框通过焦点控制
            if (viewType != ViewType.RADIIO_GROUP) {
                // Controls other than edit texts and radio groups use setEnabled directly.
                if (viewType != ViewType.EDIT_TEXT) {
                    view.setEnabled(config.enabled);
                    return true;
                }
                EditText editText = (EditText) view;
                // Edit texts stay enabled and only lose focusability, so they still draw normally
                // but cannot be typed into; isViewEnabled reads this flag back.
                editText.setFocusable(config.enabled);
                editText.setFocusableInTouchMode(config.enabled);
                return true;
            }
            // Disabling the group alone does not reach its buttons, so each child is changed as
            // well.
            view.setEnabled(config.enabled);
            RadioGroup group = (RadioGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setEnabled(config.enabled);
            }
            return true;
        } else if (actionType == 278) {
            // 2 = 不可见，3 = 隐藏，其他 = 可见
            int visible = config.type;
            // Script codes map as 2 to INVISIBLE, 3 to GONE and anything else to VISIBLE;
            // getVisibility maps them back to 0, 2 and 3.
            if (visible == 2) {
                view.setVisibility(View.INVISIBLE);
            } else if (visible == 3) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
            return true;
        }
        // Reached when the action code and registered type do not match, for example 271 sent to a
        // button.
        return false;
    }

    /**
     * 设置文字大小
     *
     * @param config
     */
    public final boolean setTextSize(TabConfig config) {
        // Only controls in the current window are changed; the size is in scaled pixels (sp).
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        int textSize = config.textSize;
        // Negative sizes fall back to 14 sp; 0 is passed through unchanged.
        if (textSize < 0) {
            textSize = 14;
        }
        // If content also names a window that has a slot, the method returns false before the
        // control lookup.
        if (tabIndexs.get(selectorUI) != null) {
            if (tabs[tabIndexs.get(selectorUI)] != null) {
                return false;
            }
        }

        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }

        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        if (viewType == null) {
            return false;
        }

        // A type with no case here, such as an image or a table, returns false.
        switch (viewType) {
            case EDIT_TEXT:
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                break;
            case TEXT_VIEW:
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                break;
            case BUTTON:
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                break;
            case CHECK_BOX:
                ((CheckBox) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                break;
            // Every radio button in the group gets the same size; buttons added later by
            // updateView's 275 branch start at their default size.
            case RADIIO_GROUP:
                int childCount = ((RadioGroup) view).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    RadioButton radioButton = (RadioButton) ((RadioGroup) view).getChildAt(i);
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                break;
            case SPINNER:
                CustomStyleSpinner spinner = (CustomStyleSpinner) view;
                // The spinner applies the size to its items through its own method.
                spinner.setItemTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * 设置输入框提示文本
     *
     * @param config
     */
    public final boolean setHint(TabConfig config) {
        // Only edit texts take a hint; the action check matches the code handleCommand uses for
        // this call.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        if (config.actionType == 308 && tabViewTypes[currentTabIndex].get(selectorUI) == ViewType.EDIT_TEXT) {
            ((EditText) view).setHint(config.textContent);
            return true;
        }
        return false;
    }

    /**
     * 收集所有输入控件的值
     *
     * @return JSON 字符串
     */
    public final String collectValues() throws JSONException, IOException {
        // Builds one JSON object from the current window: text for types at or before BUTTON in
        // ViewType order, booleans for check boxes, the checked id for radio groups and the
        // selected position for spinners.
        if (tabs[currentTabIndex] == null)
            return "";
        JSONObject result = new JSONObject();
        for (Map.Entry<String, ViewType> entry : tabViewTypes[currentTabIndex].entrySet()) {
            String name = entry.getKey();
            ViewType viewType = entry.getValue();

            // The ordinal comparison means any ViewType declared at or before BUTTON is read as a
            // TextView, so reordering the enum changes which controls are read as text.
            if (viewType.ordinal() <= ViewType.BUTTON.ordinal()) {
                TextView textView = (TextView) tabs[currentTabIndex].getView(name);
                result.put(name, textView.getText().toString());
            } else if (viewType.ordinal() == ViewType.CHECK_BOX.ordinal()) {
                CheckBox checkBox = (CheckBox) tabs[currentTabIndex].getView(name);
                result.put(name, checkBox.isChecked());
            } else if (viewType.ordinal() == ViewType.RADIIO_GROUP.ordinal()) {
                RadioGroup group = (RadioGroup) tabs[currentTabIndex].getView(name);
                // With buttons numbered by position, the checked id is the position; a group with
                // nothing checked reports -1 as RadioGroup does.
                result.put(name, group.getCheckedRadioButtonId());
            } else if (viewType.ordinal() == ViewType.SPINNER.ordinal()) {
                CustomStyleSpinner spinner = (CustomStyleSpinner) tabs[currentTabIndex].getView(name);
                // Other types, such as images, tables, web views and containers, are left out of
                // the result.
                result.put(name, spinner.getSelectedItemPosition());
            }
        }

        return result.toString();
    }

    /**
     * 保存所有输入控件的值到 config 或文件
     *
     * @param target
     */
    public final void saveValues(String target) throws JSONException, IOException {
        // Collects values the same way as collectValues, then writes them; with no current window
        // nothing is written.
        if (tabs[currentTabIndex] == null) {
            return;
        }
        JSONObject result = new JSONObject();
        for (Map.Entry<String, ViewType> entry : tabViewTypes[currentTabIndex].entrySet()) {
            String name = entry.getKey();
            ViewType viewType = entry.getValue();

            if (viewType.ordinal() <= ViewType.BUTTON.ordinal()) {
                TextView textView = (TextView) tabs[currentTabIndex].getView(name);
                result.put(name, textView.getText().toString());
            } else if (viewType.ordinal() == ViewType.CHECK_BOX.ordinal()) {
                CheckBox checkBox = (CheckBox) tabs[currentTabIndex].getView(name);
                result.put(name, checkBox.isChecked());
            } else if (viewType.ordinal() == ViewType.RADIIO_GROUP.ordinal()) {
                RadioGroup group = (RadioGroup) tabs[currentTabIndex].getView(name);
                result.put(name, group.getCheckedRadioButtonId());
            } else if (viewType.ordinal() == ViewType.SPINNER.ordinal()) {
                CustomStyleSpinner spinner = (CustomStyleSpinner) tabs[currentTabIndex].getView(name);
                // Only the spinner branch checks for a missing view before reading.
                if (spinner != null) {
                    int position = spinner.getSelectedItemPosition();
                    Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + position);
                    result.put(name, position);
                }
            }
        }
        // An empty target skips the write, so the values are collected and discarded.
        if (!TextUtils.isEmpty(target)) {
            // Targets with the decoded prefix go to ScriptController's driver string store; any
            // other target is taken as a file path.
            if (target.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                ScriptController.getInstance().saveDriverString(target, result.toString());
            } else {
                FileCopier.writeString(new File(target), result.toString());
            }
        }
    }

    /**
     * 从 config 或文件中加载输入数据
     *
     * @param source
     */
    public final void loadValues(String source) throws JSONException, IOException {
        // The check is on the type map rather than the window; slot 0 never gets a map, so with no
        // window created nothing is loaded.
        if (tabViewTypes[currentTabIndex] == null) {
            return;
        }
        // An empty source is ignored without reading anything.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // Every read, parse and set error inside this block is caught and dropped, so a partly
        // applied load stops silently at the first bad key.
        try {
            JSONObject json = null;

            // The source is read from the same two places saveValues writes to, so a target string
            // can be used to round-trip values.
            if (source.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
                json = new JSONObject(ScriptController.getInstance().queryDriverString(source));
            } else {
                json = new JSONObject(FileCopier.readString(new File(source)));
            }

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                // Keys with no control of that name in the current window are skipped.
                if (tabViewTypes[currentTabIndex].get(name) == null) {
                    continue;
                }
                ViewType viewType = tabViewTypes[currentTabIndex].get(name);
                if (viewType.ordinal() <= ViewType.BUTTON.ordinal()) {
                    TextView textView = (TextView) tabs[currentTabIndex].getView(name);
                    textView.setText(json.getString(name));
                } else if (viewType.ordinal() == ViewType.CHECK_BOX.ordinal()) {
                    CheckBox checkBox = (CheckBox) tabs[currentTabIndex].getView(name);
                    checkBox.setChecked(json.getBoolean(name));
                } else if (viewType.ordinal() == ViewType.RADIIO_GROUP.ordinal()) {
                    RadioGroup group = (RadioGroup) tabs[currentTabIndex].getView(name);
                    // Only ids below the child count are checked; with position-based ids a saved
                    // 1 in a three-button group checks the second button, while 5 is skipped.
                    if (json.getInt(name) < group.getChildCount()) {
                        group.check(json.getInt(name));
                    }
                } else if (viewType.ordinal() == ViewType.SPINNER.ordinal()) {
                    CustomStyleSpinner spinner = (CustomStyleSpinner) tabs[currentTabIndex].getView(name);
                    Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + spinner + StringDecoder.decode(new byte[]{}, "") + name);
                    // Positions at or beyond the item count are skipped, leaving the current
                    // selection.
                    if (json.getInt(name) < spinner.getCount()) {
                        spinner.setSelection(json.getInt(name));
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * EditText 文本监听辅助类
     */
    public class EditTextWatcher implements TextWatcher {
        /**
         * Holds the control name sent with the callback and the edit text whose tagChange tag is
         * read on each change.
         */
        public String viewName;
        public EditText editText;

        /**
         * One watcher is created per edit text in handleCommand's 261 branch.
         */
        public EditTextWatcher(EditText editText, String viewName) {
            this.viewName = viewName;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 不需要
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 不需要
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is read on every change, so binding a new callback takes effect at the next
            // edit.
            Object changeTag = editText.getTag(R.id.tagChange);
            // Nothing is sent until a change callback is bound or when the control name is empty;
            // every text edit after binding sends one event with code 1.
            if (!TextUtils.isEmpty(viewName) && changeTag != null) {
                // lua调用
                String jsCall = (String) changeTag;
                if (!TextUtils.isEmpty(jsCall)) {
                    // 脚本化 UI：通过 UIMgr 发送回调事件
                    UIMgr.getInstance().sendLuaCall( viewName, jsCall, 1);
                }
            }
        }
    }

    /**
     * Sets text on a control in the current window; for radio groups and spinners tabIndex picks
     * the single button or item to change.
     */
    public final boolean setText(TabConfig config) {
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        String textContent = config.textContent;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        if (viewType == null) {
            return false;
        }

        switch (viewType) {
            case EDIT_TEXT:
            case TEXT_VIEW:
            case BUTTON:
                ((TextView) view).setText(textContent);
                return true;
            case CHECK_BOX:
                ((CheckBox) view).setText(textContent);
                return true;
            case RADIIO_GROUP:
                // tabIndex is used as the button id, which equals its position after updateView's
                // 275 branch rebuilt the group.
                int index = config.tabIndex;
                RadioButton radioButton = ((RadioGroup) view).findViewById(index);
                if (radioButton != null) {
                    radioButton.setText(textContent);
                    return true;
                } else {
                    return false;
                }
            case SPINNER:
                int spinnerIndex = config.tabIndex;
                CustomStyleSpinner spinner = (CustomStyleSpinner) view;
                // The item object is changed in place and notifyItemsChanged tells the spinner to
                // redraw; a null item gives false.
                UpdateResult item = spinner.getItemAt(spinnerIndex);
                if (item != null) {
                    item.text = textContent;
                    spinner.notifyItemsChanged();
                } else {
                    return false;
                }
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Applies an Android input type to an edit text; any other control type returns false.
     */
    public final boolean setInputType(TabConfig config) {
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        // The cast below is to UEditText, so edit texts are expected to be created as that class
        // by the factory.
        if (viewType != ViewType.EDIT_TEXT) {
            return false;
        }
        // 只有密码变体时补上文本类型
        if (config.tabIndex == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            // A bare password variation (128) has no class bits, so it is widened to
            // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, which is 129; other values pass
            // through as given.
            config.tabIndex = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        ((UEditText) view).setInputType(config.tabIndex);

        return true;
    }

    /**
     * Posts reset to the UI thread and returns without waiting for it to run.
     */
    public void resetOnUiThread() {
        SystemUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    /**
     * 设置图像框的背景图并调整尺寸（同步执行）
     *
     * @param requestId  请求 ID
     * @param paramsJson 参数 JSON 字符串
     * @param bitmap     要显示的图像
     * @return 执行结果
     */
    public String rotateImageSync(final int requestId, final String paramsJson, final Bitmap bitmap) {
        // Runs rotateImage through the main-thread executor so the view changes happen on the main
        // thread.
        MainThreadExecutor executor = new MainThreadExecutor();
        return executor.callOnMainThread(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return rotateImage(requestId, paramsJson, bitmap);
            }
        });
    }

    /**
     * Resizes an image control and shows the bitmap as its background; requestId is not used in
     * the body.
     */
    public final String rotateImage(int requestId, String paramsJson, final Bitmap bitmap) {
        try {
            JSONObject params = new JSONObject(paramsJson);
            // Only parameter sets whose action field equals 270 are handled; any other value
            // returns the empty string without touching views.
            if (params.getInt(StringDecoder.decode(new byte[]{}, "")) != 270) {
                return "";
            }
            String selectorUI = params.getString(StringDecoder.decode(new byte[]{}, ""));
            int width = params.getInt(StringDecoder.decode(new byte[]{}, ""));
            int height = params.getInt(StringDecoder.decode(new byte[]{}, ""));
            // No current-window check is made; a missing window or bad JSON lands in the catch and
            // gives the empty string.
            View view = tabs[currentTabIndex].getView(selectorUI);
            if (view == null) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
            if (viewType == ViewType.IMAGE_VIEW) {
                ImageView imageView = (ImageView) view;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
                // The bitmap becomes the view background, so any image set by setImageURI is drawn
                // on top of it.
                imageView.setBackground(new BitmapDrawable(imageView.getResources(), bitmap));
                return StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
        }
        // Reached on errors and for controls that are not image views.
        return "";
    }

    /**
     * 设置窗口位置和尺寸
     *
     * @param name
     */
    public final boolean setViewState(String name, int method, boolean check, int x, int y) {
        // Works on any named window, not only the current one.
        if (tabIndexs.get(name) == null) {
            return false;
        }
        try {
            // Mode 1 calls show with true, any other mode with false; check and the position are
            // passed through.
            if (method == 1) {
                tabs[tabIndexs.get(name)].show(true, check, x, y);
            } else {
                tabs[tabIndexs.get(name)].show(false, check, x, y);
            }
        } catch (Exception e) {
        }
        // Returns true whenever the name is known, even if show threw.
        return true;
    }

    /**
     * 设置为填满父布局
     *
     * @param name
     */
    public final boolean setFullSize(String name) {
        // A name that belongs to a window returns false, so only controls in the current window
        // are resized.
        if (tabIndexs.get(name) != null) {
            return false;
        }
        if (tabViewTypes[currentTabIndex].get(name) == null) {
            return false;
        }
        View view = tabs[currentTabIndex].getView(name);
        // The existing layout parameters are reused, so gravity and weight are kept while both
        // sizes become MATCH_PARENT.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);

        return true;
    }

    /**
     * 设置内边距
     *
     * @param config
     */
    public final boolean setPadding(TabConfig config) {
        // Padding is applied in pixels to any control in the current window, with no type check.
        if (tabs[currentTabIndex] == null) {
            return false;
        }
        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        // The right padding is read from tabWidth while the other three sides use the padding
        // fields.
        view.setPadding(config.paddingLeft, config.paddingTop, config.tabWidth, config.paddingBottom);
        return true;
    }

    /**
     * 设置窗口标题背景色
     *
     * @param config
     * @return
     */
    public final boolean setTitleBackground(TabConfig config) {

        // The window is found by name, so any window can be changed, current or not.
        String name = config.tabName;
        String color = config.color;

        if (tabIndexs.get(name) == null) {
            return false;
        }

        // The color string is converted by SystemUtils.parseColor before being passed to the
        // window.
        int colorInt = SystemUtils.parseColor(color);
        tabs[tabIndexs.get(name)].setTitleBackground(colorInt);
        return true;
    }


    /**
     * 设置背景色
     *
     * @param config
     */
    public final boolean setBackgroundColor(TabConfig config) {
        // A window name changes the window content background; any other name is looked up as a
        // control in the current window.
        if (tabs[currentTabIndex] == null) {
            return false;
        }

        String name = config.tabName;
        // For windows a parse or set error gives false; for controls parseColor is not guarded
        // here.
        if (tabIndexs.get(name) != null) {
            try {
                int colorInt = SystemUtils.parseColor(config.color);
                tabs[tabIndexs.get(config.tabName)].setContentBackground(colorInt);
            } catch (Exception e) {
                return false;
            }
        } else {
            View view = tabs[currentTabIndex].getView(name);
            if (view == null) {
                return false;
            }
            int colorInt = SystemUtils.parseColor(config.color);
            ViewType viewType = tabViewTypes[currentTabIndex].get(name);
            // Buttons get a filled GradientDrawable with 5 dp corners, for example 15 px on a 480
            // dpi screen, instead of a flat color.
            if (viewType == ViewType.BUTTON) {
                // 按钮使用 GradientDrawable 来设置背景色和圆角
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(colorInt);
                drawable.setCornerRadius(dpToPx(5));
                view.setBackground(drawable);
            } else {
                view.setBackgroundColor(colorInt);
            }
        }
        return true;
    }

    /**
     * 设置窗口标题
     *
     * @param config
     */
    public final boolean setWindowTitle(TabConfig config) {
        // The window is found by name, and any exception while setting the title gives false.
        if (tabIndexs.get(config.tabName) == null) {
            return false;
        }
        try {
            tabs[tabIndexs.get(config.tabName)].setTitle(config.textContent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 设置重心
     *
     * @param config
     */
    public final boolean setGravity(TabConfig config) {
        // The gravity value comes from tabHeight and is written into the control's existing
        // LinearLayout parameters.
        if (tabs[currentTabIndex] == null) {
            return false;
        }

        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // An int gravity such as Gravity.CENTER (17) is stored as given and applied with
        // setLayoutParams.
        layoutParams.gravity = config.tabHeight;
        view.setLayoutParams(layoutParams);
        return true;
    }

    /**
     * 设置文字颜色
     *
     * @param config
     */
    public final boolean setTextColor(TabConfig config) {
        // The current-window check runs first, even when content names a window.
        if (tabs[currentTabIndex] == null) {
            return false;
        }

        String selectorUI = config.content;
        final int colorInt = SystemUtils.parseColor(config.color);
        // A name that belongs to a window sets that window's title color, not a control color.
        if (tabIndexs.get(selectorUI) != null) {
            tabs[tabIndexs.get(selectorUI)].setTitleColor(colorInt);
            return true;
        }

        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        // A control with no registered type has a null viewType, which the switch does not accept.
        switch (viewType) {
            case EDIT_TEXT:
            case TEXT_VIEW:
            case BUTTON:
                ((TextView) view).setTextColor(colorInt);
                break;
            case CHECK_BOX:
                ((CheckBox) view).setTextColor(colorInt);
                break;
            case RADIIO_GROUP:
                int index = config.tabIndex;
                RadioButton radioButton = ((RadioGroup) view).findViewById(index);
                if (radioButton != null) {
                    radioButton.setTextColor(colorInt);
                } else {
                    return false;
                }
                break;
            case SPINNER:
                int spinnerIndex = config.tabIndex;
                CustomStyleSpinner spinner = (CustomStyleSpinner) view;
                // The index is only range-checked; the color itself is applied to the whole
                // spinner, not just that item.
                if (spinnerIndex < 0 || spinnerIndex >= spinner.getCount()) {
                    return false;
                }
                try {
                    // 直接调用自定义 Spinner 的方法
                    spinner.setTextColor(colorInt);
                } catch (Exception e) {
                    Log.i(StringDecoder.decode(new byte[]{}, ""), e.toString());
                }
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * 获取视图内容
     *
     * @param config
     */
    public final String getText(TabConfig config) {
        // Reads a control's text: labels for text-like controls and check boxes, one button's
        // label for radio groups and one item's text for spinners.
        if (tabs[currentTabIndex] == null) {
            return "";
        }
        String selectorUI = config.content;
        String text = "";

        // Unknown names return the empty string before any cast.
        if (tabViewTypes[currentTabIndex].get(selectorUI) == null) {
            return "";
        }
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        switch (viewType) {
            case EDIT_TEXT:
            case TEXT_VIEW:
            case BUTTON:
                text = ((TextView) tabs[currentTabIndex].getView(selectorUI)).getText().toString();
                break;
            case CHECK_BOX:
                text = ((CheckBox) tabs[currentTabIndex].getView(selectorUI)).getText().toString();
                break;
            // tabIndex is used as the button id, which matches its position after the group was
            // rebuilt.
            case RADIIO_GROUP:
                RadioGroup radioGroup = (RadioGroup) tabs[currentTabIndex].getView(selectorUI);
                int index = config.tabIndex;
                RadioButton radioButton = radioGroup.findViewById(index);
                if (radioButton != null) {
                    text = radioButton.getText().toString();
                } else {
                    return StringDecoder.decode(new byte[]{}, "");
                }
                break;
            case SPINNER:
                CustomStyleSpinner spinner = (CustomStyleSpinner) tabs[currentTabIndex].getView(selectorUI);
                int spinnerIndex = config.tabIndex;
                // An index at or beyond the item count returns empty; a null item leaves the text
                // empty as well.
                if (spinnerIndex < spinner.getCount()) {
                    UpdateResult item = spinner.getItemAt(spinnerIndex);
                    if (item != null) {
                        text = item.text;
                    }
                } else {
                    return "";
                }
                break;
            default:
                return "";
        }

        return text;
    }

    /**
     * 获取视图可用状态
     *
     * @param config
     */
    public final boolean isViewEnabled(TabConfig config) {
        // Reports whether a control can be used; a missing window or control reports false.
        if (tabs[currentTabIndex] == null) {
            return false;
        }

        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return false;
        }

        // 获取 View 的可用状态
        boolean enabled = view.isEnabled();

        // 如果是 EditText，还需要检查 focusable 属性
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        // Edit texts report their focusable flag because updateView's 286 branch toggles focus
        // instead of enabled for them.
        if (viewType == ViewType.EDIT_TEXT) {
            EditText editText = (EditText) view;
            return editText.isFocusable();
        }

        return enabled;
    }

    /**
     * 获取文字颜色
     *
     * @param config
     */
    public final int getTextColor(TabConfig config) {
        // Reads the text color from the control's paint; 0 stands for a missing window, unknown
        // name or unsupported type.
        if (tabs[currentTabIndex] == null) {
            return 0;
        }

        String selectorUI = config.content;
        int defaultValue = 0;

        if (tabViewTypes[currentTabIndex].get(selectorUI) == null) {
            return defaultValue;
        }
        int color = defaultValue;
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        switch (viewType) {
            case EDIT_TEXT:
            case TEXT_VIEW:
            case BUTTON:
                TextView textView = (TextView) tabs[currentTabIndex].getView(selectorUI);
                // The paint color is the color currently used for drawing, which follows the
                // view's text color state.
                color = textView.getPaint().getColor();
                break;
            case CHECK_BOX:
                CheckBox checkBox = (CheckBox) tabs[currentTabIndex].getView(selectorUI);
                color = checkBox.getPaint().getColor();
                break;
            case RADIIO_GROUP:
                RadioGroup radioGroup = (RadioGroup) tabs[currentTabIndex].getView(selectorUI);
                RadioButton radioButton = radioGroup.findViewById(config.tabIndex);
                if (radioButton != null) {
                    color = radioButton.getPaint().getColor();
                } else {
                    return defaultValue;
                }
                break;
            default:
                return defaultValue;
        }

        return color;
    }

    /**
     * 获取视图可见状态
     *
     * @param config
     */
    public final int getVisibility(TabConfig config) {
        // Maps Android visibility to the script codes also used by updateView's 278 branch.
        if (tabs[currentTabIndex] == null) {
            return 0;
        }

        String selectorUI = config.content;
        View view = tabs[currentTabIndex].getView(selectorUI);
        if (view == null) {
            return 0;
        }

        // VISIBLE gives 0, INVISIBLE gives 2 and GONE gives 3; a missing window or control also
        // gives 0, the same as visible.
        int visibility = view.getVisibility();
        if (visibility == View.VISIBLE) {
            return 0;
        } else if (visibility == View.INVISIBLE) {
            return 2;
        } else if (visibility == View.GONE) {
            return 3;
        }

        return 0;
    }

    /**
     * 获取控件值
     *
     * @param config
     */
    public final String getValue(TabConfig config) {
        // Returns a control's value as a string: text, "true"/"false", the checked radio id or the
        // spinner position.
        if (tabs[currentTabIndex] == null) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        String selectorUI = config.content;
        // The value is built by appending to this decoded string, so the result is that string
        // followed by the control's value.
        String value = StringDecoder.decode(new byte[]{}, "");

        if (tabViewTypes[currentTabIndex].get(selectorUI) == null) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        ViewType viewType = tabViewTypes[currentTabIndex].get(selectorUI);
        switch (viewType) {
            case EDIT_TEXT:
            case TEXT_VIEW:
            case BUTTON:
                // 获取文本内容
                TextView textView = (TextView) tabs[currentTabIndex].getView(selectorUI);
                String text = textView.getText().toString();
                value += text;
                break;
            case CHECK_BOX:
                // 获取选中状态（布尔值转字符串）
                CheckBox checkBox = (CheckBox) tabs[currentTabIndex].getView(selectorUI);
                boolean isChecked = checkBox.isChecked();
                value += Boolean.toString(isChecked);
                break;
            case RADIIO_GROUP:
                // 获取选中的 RadioButton ID
                RadioGroup radioGroup = (RadioGroup) tabs[currentTabIndex].getView(selectorUI);
                // A group with no checked button gives -1, as RadioGroup reports it.
                int checkedId = radioGroup.getCheckedRadioButtonId();
                value += String.valueOf(checkedId);
                break;
            case SPINNER:
                // 获取选中项的位置（索引）
                CustomStyleSpinner spinner = (CustomStyleSpinner) tabs[currentTabIndex].getView(selectorUI);
                int position = spinner.getSelectedItemPosition();
                value += String.valueOf(position);
                break;
            default:
                return StringDecoder.decode(new byte[]{}, "");
        }

        return value;
    }

    /**
     * Converts dp to pixels using densityDpi over 160, truncating the fraction.
     */
    public final int dpToPx(int dp) {
        android.content.res.Resources r = SystemUtils.getContext().getResources();
        // For example at 420 dpi, 5 dp is 5 * 2.625 = 13.125, which becomes 13 px; at 480 dpi it
        // is 15 px.
        return (int) (dp * (r.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Shared by every spinner this manager creates or binds; the callback and name are read from
     * tags on the spinner itself.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 处理 Spinner 选择事件
        Object change = parent.getTag(R.id.tagChange);
        if (change != null) {
            String jsCall = (String) change;
            String name = (String) parent.getTag();
            Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + change + StringDecoder.decode(new byte[]{}, "")  + name);
            // Nothing is sent without both a name and a callback string; the selected position is
            // not included in the event.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(jsCall)) {
                // 脚本化 UI：通过 UIMgr 发送回调事件
                UIMgr.getInstance().sendLuaCall(name, jsCall, 1);
            }
        }
    }

    /**
     * Nothing is sent when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Shared click handler for buttons, image views and any control passed to bindClick; it sends
     * event code 2.
     */
    @Override
    public void onClick(View v) {
        // Clicks on controls that were never bound have no tagClick and are ignored.
        Object clickTag = v.getTag(R.id.tagClick);
        if (clickTag != null) {
            try {
                String jsCall = (String) clickTag;
                String name = (String) v.getTag();
                // The view's plain tag supplies the control name; the try block turns a non-string
                // tag into a silently ignored click.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(jsCall)) {
                    // 脚本化 UI：通过 UIMgr 发送回调事件
                    UIMgr.getInstance().sendLuaCall(name, jsCall, 2);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Key listener for windows bound with bindKeyEvent; only the back key's down event triggers
     * the callback.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Object keyTag = v.getTag(R.id.tagKeyEvent);
        Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") +v + StringDecoder.decode(new byte[]{}, "") + keyTag + StringDecoder.decode(new byte[]{}, "") + keyCode + StringDecoder.decode(new byte[]{}, "") + event.getAction());
        if (keyTag != null) {
            // Other keys and the back key's up event are ignored, so one press sends one event.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        String jsCall = (String) keyTag;
                        if (!TextUtils.isEmpty(jsCall)) {
                            // 脚本化 UI：通过 UIMgr 发送回调事件
                            UIMgr.getInstance().sendLuaCall("", jsCall, 2);
                        }
                    } catch (Exception e) {}
                }
            }
        }
        // Always returns false, so the key event is not consumed and other handlers still receive
        // it.
        return false;
    }
}
