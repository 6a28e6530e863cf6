package ui.xmlview;

import app.StringDecoder;
import app.keepalive.SystemUtils;
import screen.capture.AppFileManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mix.assist.UIMgr;
import com.mix.baseui.SlidingTabLayout;
import com.mix.baseui.ViewPagerEx;
import com.nx.nxprojit.R;

import java.util.ArrayList;

import org.json.JSONObject;

import app.lua.view.TabPagerAdapter;

public class LogWindow extends LinearLayout {
    public XmlViewNode ui;
    public SlidingTabLayout tabLayout;
    public ViewPagerEx pager;
    public LinearLayout tabBar;
    public FrameLayout pageHolder;
    public boolean showingPages = false;

    public String getConfigName() {
        return ui.getAttr(StringDecoder.decode(new byte[]{}, ""));
    }
    public String getResult() {
        return ui.collectValues();
    }
    public XmlViewNode getUI() {
        return ui;
    }
    public void hideTitleBar() {
        findViewById(R.id.titlebar).setVisibility(View.GONE); // 隐藏顶部栏
    }
    public void hideBottomBar() {
        findViewById(R.id.laybottom).setVisibility(View.GONE); // 隐藏底部按钮区域
    }

    public LogWindow(Context context, XmlViewNode ui) {
        super(context);
        this.ui = ui;
        View view = LinearLayout.inflate(context, R.layout.window, this);

        TextView title = view.findViewById(R.id.title);
        String titleText = ui.getAttr(StringDecoder.decode(new byte[]{}, ""));
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }

        tabBar = view.findViewById(R.id.uicontain_tab);
        pageHolder = view.findViewById(R.id.uicontain_page);

        boolean showTitleBar = this.ui.getBoolAttr(StringDecoder.decode(new byte[]{}, ""), true);
        boolean showButtonBar = this.ui.getBoolAttr(StringDecoder.decode(new byte[]{}, ""), true);
        if (!showTitleBar) {
            view.findViewById(R.id.titlebar).setVisibility(View.GONE);
        }
        if (!showButtonBar) {
            view.findViewById(R.id.laybottom).setVisibility(View.GONE);
        }

        int pageMode = this.ui.getIntAttr(StringDecoder.decode(new byte[]{}, ""), 70);

        tabLayout = view.findViewById(R.id.slidingTabLayout);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.ui_show_blue));
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setFocusable(true);
                tabLayout.setFocusableInTouchMode(true);
                tabLayout.getViewPager().requestFocus();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        pager = view.findViewById(R.id.viewPager);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pager.setLayoutParams(layoutParams);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pager.updateHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setAdapter(new TabPagerAdapter(new ArrayList(), new ArrayList()));

        tabLayout.setViewPager(pager);
        pager.updateHeight(0);

        if (pageMode == 0) {
            showingPages = true;
            tabBar.setVisibility(View.GONE);
            pageHolder.setVisibility(View.VISIBLE);
        } else {
            showingPages = false;
            tabBar.setVisibility(View.VISIBLE);
            pageHolder.setVisibility(View.GONE);
        }

        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIMgr.getInstance().sendEvent(ui.getNodeId(), 102, 0, 0, 0, new JSONObject().toString());
            }
        });
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String json = getResult();
                if (TextUtils.isEmpty(json)) {
                    json = new JSONObject().toString();
                }
                UIMgr.getInstance().sendEvent(ui.getNodeId(), 102, 1, 0, 0, json);
            }
        });
    }

    public void submit() {
        String json = getResult();
        if (TextUtils.isEmpty(json)) {
            json = new JSONObject().toString();
        }
        UIMgr.getInstance().sendEvent(ui.getNodeId(), 102, 1, 0, 0, json);
    }

    public boolean addPage(String title, PageContainer page) {
        if (!showingPages) {
            tabLayout.addPage(page, title);
        } else {
            // 不显示标签，直接显示内容
            pageHolder.addView(page);
        }
        return true;
    }

    public void saveResult() {
        String content = getResult();
        if (TextUtils.isEmpty(content)) {
            content = new JSONObject().toString();
        }
        String configName = StringDecoder.decode(new byte[]{}, "");
        if (content != null) {
            String windowConfigName = getConfigName();
            if (!TextUtils.isEmpty(windowConfigName)) {
                configName = windowConfigName;
            }
            SystemUtils.writeFile(content, AppFileManager.getInstance().getCacheFile(configName).getAbsolutePath());
        }
    }

    public void dismiss() {
        ui.release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                JSONObject json = new JSONObject();
                Log.i(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + event.getKeyCode());
                UIMgr.getInstance().sendEvent(ui.getNodeId(), 108, 0, 0, 0, json.toString());
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
