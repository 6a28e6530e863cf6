/*
 * Builds Android views for a script-driven UI. Each create method inflates or constructs a widget,
 * tags it with the caller's string tag and gives it LinearLayout-style params, mostly through
 * createLayoutParams and dpToPx, which read display metrics from the Context held since
 * construction. The static web view builders configure an SDK web view, load a URL and attach a
 * JsBridge. Through that bridge, page script can reach the hosting node, show or hide toasts,
 * start a settings activity and read or write text files confined to the work directory. Instance
 * methods need the Context and inflater set by the constructor; the static builders take a Context
 * per call.
 */
package app.lua.view;

import app.keepalive.SystemUtils;
import app.update.ui.SelectableTableAdapter;
import app.update.ui.UpdateResult;
import app.hud.overlay.ToastManager;
import screen.capture.AppFileManager;
import ui.xmlview.LogWindow;
import ui.xmlview.XmlViewNode;
import app.StringDecoder;
import base.io.file.util.FileCopier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.main.widget.CustomStyleSpinner;
import com.mix.assist.UIMgr;
import com.mix.baseui.FlowRadioGroup;
import com.mix.baseui.X5WebView;
import com.nx.nxprojit.R;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ViewFactory {
    /**
     * Created from the same Context in the constructor and used by most instance builders;
     * createCheckBox and createRow obtain their own inflater from context instead.
     */
    public LayoutInflater     inflater = null;
    /**
     * Source of display metrics for dpToPx, of resources for drawables, and the context for views
     * built with new.
     */
    public Context context;
    public ViewFactory(Context context) {
        this.context = context;
        inflater      = LayoutInflater.from(context);
    }

    public static ViewFactory create(Context context) {
        return new ViewFactory(context);
    }

    /**
     * Same as createWebView with no callback node, so the bridge's sendToLua and confirm will
     * always return false for pages in this view.
     */
    public static X5WebView createSimpleWebView(Context context,int viewId,String viewTag,int width,int height,String url)
    {
        return createWebView(context,viewId,viewTag,width,height,url,null);
    }
    /**
     * url must be non-null, because startsWith is called on it directly. A url that starts with
     * none of the three recognised prefixes gets a fixed prefix put in front, so relative paths
     * become full addresses before loading.
     */
    public static X5WebView createWebView(Context context,int viewId,String viewTag,int width,int height,String url,XmlViewNode luaCallback)
    {

      //处理相对路径
       if(!url.startsWith(StringDecoder.decode(new byte[]{},""))
          && !url.startsWith(StringDecoder.decode(new byte[]{},""))
          && !url.startsWith((StringDecoder.decode(new byte[]{},""))))
       {
           // Only reached when all three prefix checks fail; the result is the prefix followed by
           // the unchanged original string.
           url = StringDecoder.decode(new byte[]{},"") + url;
       }
        X5WebView webView = new X5WebView(context);
        // The tag doubles as the identifier that JsBridge.callLua reads back and forwards, so it
        // must be a non-empty String for that bridge method to do anything.
        webView.setTag(viewTag);
        webView.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Exposes every @JavascriptInterface method of JsBridge to page script under a fixed name;
        // the bridge keeps references to this view and to the callback node.
        webView.addJavascriptInterface(new JsBridge(luaCallback,webView,context), StringDecoder.decode(new byte[]{},""));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes each load go to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);                  //支持js
        webSettings.setSupportZoom(true);                        //支持缩放
        webSettings.setBuiltInZoomControls(false);               //不启用缩放工具
        webSettings.setSavePassword(false);                      //不保存密码
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);         //提高渲染优先级
        webSettings.setTextZoom(100);                            //  web页面字号100%

        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        // 设置WebView属性及优化
        webSettings.setBlockNetworkImage(false); // 是否阻止网络图像
        webSettings.setAllowFileAccess(true); // 是否允许访问文件
        // File URLs may be opened, but script in a file page may not read other file URLs or reach
        // other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode lays the page out at its declared viewport
        // width and starts it zoomed out to fit the screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setNeedInitialFocus(true);

        webSettings.setDefaultTextEncodingName(StringDecoder.decode(new byte[]{},"")); // 设置文本编码
        webSettings.setDefaultFontSize(16); // 设置字体默认大小

        webSettings.setMinimumFontSize(12); // 设置WebView最小可以显示的字体大小
        webSettings.setGeolocationEnabled(true); // 设置WebView地理定位的功能的开关
        // getDir with mode 0 creates the named private directory under the app data folder if
        // needed, and its path becomes the cache location.
        webSettings.setAppCachePath(context.getDir(StringDecoder.decode(new byte[]{},""), 0).getPath());   // 设置应用缓存文件存取的路径

        webSettings.setDatabasePath(context.getDir(StringDecoder.decode(new byte[]{},""), 0).getPath()); // 设置数据库的存取路径

        webSettings.setGeolocationDatabasePath(context.getDir(StringDecoder.decode(new byte[]{},""), 0).getPath()); // 设置地理定位信息的存取路径

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); // 设置插件的状态

        //处理 https 与http 混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only from API 21 on; http subresources inside an https page are then
            // blocked.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置应用缓存的最大尺寸

        // createInstance must run before getInstance can return the manager; sync then pushes the
        // current cookies to storage.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        return webView;
    }


    /**
     * The margin comes from 0 dp, so this button has no right margin, unlike views built with
     * createLayoutParams, which get 8 dp. width and height go into the params unchanged, with no
     * WRAP_CONTENT special case.
     */
    public Button createButton(int viewId, String viewTag, String text,  int width, int height) {
            Button button = (Button) inflater.inflate(R.layout.ui_button, null);
            button.setTag(viewTag);
            button.setText(text);
            button.setAllCaps(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            int rightMarginInPx = dpToPx(0);  //会根据不同的分辨率转成对应的像素值
            params.setMargins(0,0,rightMarginInPx,0);
            button.setLayoutParams(params);
            button.setBackgroundResource(R.drawable.bg_default_button);
            return button;
    }

    /**
     * If either dimension is WRAP_CONTENT (-2), both become WRAP_CONTENT, so (300, -2) yields wrap
     * by wrap, not 300 wide. MATCH_PARENT and pixel sizes pass through otherwise. Every result
     * carries an 8 dp right margin, which is 16 px at 320 dpi.
     */
    public final LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        int rightMarginInPx;
        LinearLayout.LayoutParams params;

        //如果包含-2（WRAP_CONTENT），则设为ViewGroup.LayoutParams.WRAP_CONTENT
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        } else {
            // 否则使用传入的width和height
            params = new LinearLayout.LayoutParams(width, height);
        }
        rightMarginInPx = dpToPx(8);  //会根据不同的分辨率转成对应的像素值
        params.setMargins(0,0,rightMarginInPx,0);
        return params;
    }
    public TextView createTextView(int viewId, String viewTag,String text, int width, int height) {
        TextView textView = (TextView) inflater.inflate(R.layout.ui_text_view, null);
        textView.setTag(viewTag);
        textView.setText(text);
        textView.setLayoutParams(createLayoutParams(width, height));
        return textView;
    }

    /**
     * path must be non-null for new File. Unlike most builders here, this one also applies viewId
     * as the view id.
     */
    public ImageView createImageView(int viewId, String viewTag, int width, int height, String path) {
        ImageView imgView = new ImageView(context);
        imgView.setId(viewId);
        imgView.setTag(viewTag);
        imgView.setLayoutParams(createLayoutParams(width, height));
        imgView.setImageURI(Uri.fromFile(new File(path)));
        return imgView;
    }

    public EditText createEditText(int viewId,String viewTag,String text,int width,int height) {
        EditText editText = (EditText) inflater.inflate(R.layout.ui_edit_text, null);
        editText.setTag(viewTag);
        editText.setText(text);
        // On gaining focus, the soft keyboard is requested for this field through the service
        // looked up from SystemUtils' context rather than this factory's.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    InputMethodManager imm = (InputMethodManager) SystemUtils.getContext().getSystemService(StringDecoder.decode(new byte[]{},""));
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        // Unlike createLayoutParams, -2 on one axis is kept per axis here, so (300, -2) stays 300
        // px wide with an 8 dp right margin.
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(width, height);
        int rightMarginInPx = dpToPx(8);  //会根据不同的分辨率转成对应的像素值
        params.setMargins(0,0,rightMarginInPx,0);

        // When both axes wrap, all four sides get 3 dp. The height check below then sets top and
        // bottom to 3 dp again and keeps those left and right values, so the net padding is 3 dp
        // on every side, or 9 px at 480 dpi.
        if(height == ViewGroup.LayoutParams.WRAP_CONTENT && width == ViewGroup.LayoutParams.WRAP_CONTENT) //同时为自适应，内部上下左右padding = 3
        {
            editText.setPadding(dpToPx(3),dpToPx(3),dpToPx(3),dpToPx(3));
        }
        //垂直方向自适应，内部垂直方向padding = 3
        if(height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            editText.setPadding(editText.getPaddingLeft(), dpToPx(3), editText.getPaddingRight(), dpToPx(3));
        }
        //水平方向自适应，内部水平方向 padding = 3
        else if(width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            editText.setPadding(dpToPx(3), editText.getPaddingTop(),
                    dpToPx(3), editText.getPaddingBottom());
        }
        editText.setLayoutParams(params);
        return editText;
    }
    //工厂方法：创建 勾选框
    public CheckBox createCheckBox(int viewId, String viewTag,String text, int width, int height,boolean isChecked)
    {
        CheckBox checkBox = (CheckBox)LayoutInflater.from(context).inflate(R.layout.ui_checkbox, null);
        checkBox.setTag(viewTag);
        checkBox.setText(text);
        checkBox.setChecked(isChecked);
        checkBox.setLayoutParams(createLayoutParams(width, height));

        // 移除默认的padding
        checkBox.setPadding(0, 0, 0, 0);

        // 通过代码直接设置Drawable
        Drawable checkboxDrawable = context.getResources().getDrawable(R.drawable.selector_check_box);
        // setCompoundDrawables uses the drawable's bounds exactly as given, so they must be set
        // first. The 25 dp size comes from SystemUtils.dpToPx, not this class's dpToPx.
        checkboxDrawable.setBounds(0, 0, SystemUtils.dpToPx(context,25),SystemUtils.dpToPx(context,25));
        checkBox.setCompoundDrawables(checkboxDrawable, null, null, null);

        return checkBox;
    }

    /**
     * Any size below -2 counts as invalid and becomes WRAP_CONTENT, so MATCH_PARENT (-1) and pixel
     * values pass. The view itself is always wrap-height, and listHeight goes to setCurrentHeight
     * instead. itemList must be non-null.
     */
    public CustomStyleSpinner createSpinner(int viewId, String viewTag, List<UpdateResult> itemList, int selectIndex,int itemWidth,int listHeight)
    {
        int width = itemWidth;
        int height = listHeight;
        if(width < ViewGroup.LayoutParams.WRAP_CONTENT) //表示值不正确
        {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if(height < ViewGroup.LayoutParams.WRAP_CONTENT) //表示值不正确
        {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        CustomStyleSpinner spinner = (CustomStyleSpinner) inflater.inflate(R.layout.ui_spinner_ex, null);
        spinner.setTag(viewTag);

        // createLayoutParams is called with a wrap height, which would force the width to wrap as
        // well. The width is written back afterwards so that, for example, 300 px survives, while
        // the 8 dp right margin from createLayoutParams is kept on the same params object.
        spinner.setLayoutParams(createLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewGroup.LayoutParams p = spinner.getLayoutParams();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = width;
        spinner.setLayoutParams(p);
        spinner.setCurrentHeight(height);
        // A wrap-content width switches the spinner to its auto-width mode; any other width fixes
        // it.
        if(width == ViewGroup.LayoutParams.WRAP_CONTENT) //spinner自适应
        {
            spinner.setAutoWidth(true);

        }
        else
        {
            spinner.setAutoWidth(false);
        }
        spinner.setItems(itemList.toArray(new UpdateResult[itemList.size()]));
        int selection = selectIndex;

        // Only an index at or past the item count is reset: 5 with 3 items selects item 0.
        if (selection >= spinner.getCount()) {
            selection = 0;
        }
        // Stores the starting selection on the view under a keyed tag, separate from the string
        // tag set above.
        spinner.setTag(R.id.tagSpinner,Integer.valueOf(selection));
        spinner.setSelection(selection);
        return spinner;
    }



    public FloatWindow createComponentView(String tag, int width, int height) {
        return new FloatWindow(context,tag,width,height);
    }


    /**
     * Inflated without a parent, so only the id and tag are applied here; sizing is left to
     * whoever adds it.
     */
    public LinearLayout createTabLayout(int tabId, String tabLayoutTag) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ui_tab_layout, null);
        layout.setId(tabId);
        layout.setTag(tabLayoutTag);
        return layout;
    }

    //工厂方法：创建 radio组
    public RadioGroup createRadioGroup(int viewId, String viewTag,List<String> radioChoices,int radioSelectedIndex,int width,int height,boolean flow)
    {
        // flow picks a FlowRadioGroup laid out horizontally; otherwise a plain RadioGroup stacks
        // its buttons vertically.
        RadioGroup radioGroup;
        if(flow)
        {
            radioGroup = new FlowRadioGroup(context);
        }
        else
        {
            radioGroup = new RadioGroup(context);
        }

        radioGroup.setTag(viewTag);
        Log.i(StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},"")+flow);
        // 设置RadioGroup的方向
        if(flow)
        {
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        }
        else
        {
            radioGroup.setOrientation(RadioGroup.VERTICAL);
        }


        radioGroup.setLayoutParams(createLayoutParams(width, height));

        // Each button's id is its list index, which check(radioSelectedIndex) below relies on. The
        // loop stops right after adding index 100, so at most 101 buttons are created.
        for( int i=0;i<radioChoices.size();i++)
        {
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.ui_radio_button, null);
            radioButton.setId(i);
            radioButton.setText(radioChoices.get(i));

            // Wrap-content params from createLayoutParams give each button an 8 dp right margin,
            // and the 5 dp vertical padding spaces the rows.
            radioButton.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(0, dpToPx(5),0,dpToPx(5));

            // 通过代码直接设置Drawable
            Drawable buttonDrawable = context.getResources().getDrawable(R.drawable.selector_radio_button);
            buttonDrawable.setBounds(0, 0, SystemUtils.dpToPx(context,25),SystemUtils.dpToPx(context,25));
            radioButton.setCompoundDrawables(buttonDrawable, null, null, null);
            radioGroup.addView(radioButton);
            if(i >=100)
            {
                break;
            }
        }

        // 设置默认选中的RadioButton
        radioGroup.clearCheck();
        // An index at or past the child count falls back to id 0: index 4 with 3 choices checks
        // the first button.
        if(radioSelectedIndex >= radioGroup.getChildCount())
        {
            radioSelectedIndex = 0;
        }
        radioGroup.check(radioSelectedIndex);
        return radioGroup;
    }
    // dp转成像素值
    public final int dpToPx(int dp)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * (dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Forces horizontal orientation whatever the inflated layout says; width and height pass
     * through with no checks or margin.
     */
    public LinearLayout createRow(int viewId, String viewTag,int width,int height) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_row, null);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setTag(viewTag);
        layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return layout;
    }

    /**
     * Built in code rather than inflated, with a black background and vertical orientation; sizes
     * pass through unchanged.
     */
    public LinearLayout createColumn(int viewId, String viewTag,int width,int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setTag(viewTag);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.BLACK);
            layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        return layout;
    }

    /**
     * Uses the context argument rather than the factory's field. Sizes below -2 become
     * WRAP_CONTENT, as in createSpinner. Null headers or data are replaced by empty lists, so the
     * adapter always receives non-null lists.
     */
    public RecyclerView createRecyclerView(int viewId, String viewTag, Context context, List<List<String>> tableData,List<String> headers,int width,int height,
                                           SelectableTableAdapter.OnRowClickListener rowClickListener) {
        // 创建RecyclerView
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setTag(viewTag);
        // 设置LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //处理宽高数据，如有问题返回为wrapcontent
        if(width < ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if(height < ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        if (headers == null) headers = new ArrayList<>();
        if (tableData == null) tableData = new ArrayList<>();
        Log.i(StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},"")+headers.size());
        Log.i(StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},"")+ tableData.size());

        // These checks only log; empty headers or data still produce an adapter and a view.
        if (headers == null || headers.isEmpty()) {
            Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""));
        }

        if (tableData == null || tableData.isEmpty()) {
            Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""));
        } else {
            // A null row, or a row whose length differs from the header count, is logged and still
            // handed to the adapter; with 3 headers, a 2-cell row logs its size 2.
            for (List<String> row : tableData) {
                if (row == null || row.size() != headers.size()) {
                    Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},"") + (row == null ? StringDecoder.decode(new byte[]{},"") : row.size()));
                }
            }
        }

        // The adapter receives the recycler view itself along with the row-click listener.
        SelectableTableAdapter adapter = new SelectableTableAdapter(context,headers,tableData,rowClickListener,recyclerView);
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }
    @SuppressLint("JavascriptInterface")
    public static class JsBridge {
        public X5WebView webView = null;
        public XmlViewNode luaCallback = null;
        public JsBridge(XmlViewNode node,X5WebView webView,Context context)
        {
           this.webView = webView;
           this.luaCallback = node;
        }
        @JavascriptInterface
        public String getWorkPath()
        {
            return AppFileManager.getInstance().getWorkDir().getAbsolutePath();
        }
        @JavascriptInterface
        public boolean sendToLua(String userData)
        {
            boolean result = false;
            try
            {
                if (luaCallback != null) {
                    luaCallback.sendTextEvent(userData);
                    result = true;
                }

            }catch (Exception e){
                e.printStackTrace();
            }


            return result;
        }
        @JavascriptInterface
        public void hidetoast()
        {
            // Hiding is posted to the UI thread, like showing in toast below.
            SystemUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ToastManager.getInstance(SystemUtils.getContext()).hide();

                }
            });
        }
        @JavascriptInterface
        public void toast(final String text,final int duration)
        {
            SystemUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ToastManager.getInstance(SystemUtils.getContext()).show(text,0, 0, duration);

                }
            });
        }
        @JavascriptInterface
        public boolean openSettings()
        {
            boolean ret = false;
            String cls[]={StringDecoder.decode(new byte[]{},""),StringDecoder.decode(new byte[]{},"")};
            for (int i=0;i<cls.length;i++)
            {
                try
                {
                    Class clazz = Class.forName(cls[i]);
                    if(clazz != null)
                    {
                        Intent intent = new Intent(SystemUtils.getContext(), clazz);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SystemUtils.getContext().startActivity(intent);
                        ret = true;
                        break;
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            return ret;

        }
        /**
         * This and the next two queries return constants rather than checking any service at run
         * time.
         */
        @JavascriptInterface
        public boolean isAccessibilityMode()
        {
            return true;
        }
        @JavascriptInterface
        public boolean checkSnapServicePermission()
        {
            return true;
        }
        @JavascriptInterface
        public boolean checkNodeServicePermission()
        {
            return false;
        }
        @JavascriptInterface
        public String getPackageName()
        {
            return SystemUtils.getPackageName();
        }
        @JavascriptInterface
        public boolean confirm() {
            boolean bResult = false;
            if (luaCallback != null) {
                XmlViewNode root = luaCallback.getRoot();
                if (root != null) {
                    LogWindow logWindow = (LogWindow) root.getView();
                    if (logWindow != null) {
                        logWindow.submit();
                        bResult = true;

                    }
                }
            }
            return bResult;
        }
        @JavascriptInterface
        public boolean callLua(String userData)
        {
            boolean bResult = false;
            try
            {
                String data = (String) webView.getTag();
                if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(userData)) {
                    UIMgr.getInstance().sendLuaCall(data, userData, 2);   //调用lua回调
                    bResult = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return bResult;

        }
        /**
         * The path goes through resolveInWorkDir first, so one that leaves the work directory
         * raises IOException and the method returns false.
         */
        @JavascriptInterface public boolean writeStringToFile(String sFile,String sContent)
        {
            boolean result = true;
            try
            {
                FileCopier.writeString(resolveInWorkDir(sFile),sContent);
            }catch (Exception e)
            {
                result = false;
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Returns null when resolution or reading fails; callers cannot tell that apart from a
         * read that yielded null.
         */
        @JavascriptInterface public String readStringFromFile(String sFile)
        {
            String result = null;
            try
            {
                result = FileCopier.readString(resolveInWorkDir(sFile));
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Relative names resolve against the canonical work directory. The target is then
         * canonicalised, so ".." segments and links are collapsed before the prefix test. With
         * base /w, "a/../b.txt" becomes /w/b.txt and passes, while "../x" becomes /x and throws.
         * Absolute paths pass only if they also land inside base.
         */
        private static File resolveInWorkDir(String sFile) throws IOException
        {
            File base = AppFileManager.getInstance().getWorkDir().getCanonicalFile();
            File target = new File(sFile);
            if (!target.isAbsolute()) {
                target = new File(base, sFile);
            }
            target = target.getCanonicalFile();
            String basePath = base.getPath();
            String targetPath = target.getPath();
            // The base itself is allowed. A separator is added before startsWith so that /w2/f is
            // not taken as inside base /w, and a base that already ends with one, such as the
            // root, is left as is.
            if (!targetPath.equals(basePath)
                    && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                throw new IOException("path outside work directory: " + sFile);
            }
            return target;
        }

    }


}
