/*
 * Builds and manages a floating overlay window: a panel with a title, exit and next buttons, a
 * default row area and optional tabbed pages. The constructor sets the window parameters, inflates
 * the view tree, then adds a first row for the initial tag. Later calls send rows, child views and
 * visibility changes to the default rows when the tag equals the current tag. Otherwise they go to
 * a tab page registered through addTab and addGroupToTab, using the tag maps held in fields. show
 * attaches the container to the WindowManager or updates it, and dragging or updatePosition moves
 * it by rewriting the shared layout params.
 */
package app.lua.view;

import app.StringDecoder;
import app.keepalive.SystemUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.main.widget.FloatContainer;
import com.mix.baseui.SlidingTabLayout;
import com.mix.baseui.ViewPagerEx;
import com.nx.nxprojit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloatWindow {

    public WindowManager windowManager;

    public FloatContainer container;

    public View.OnTouchListener dragListener;

    public TextView titleView;

    public Context context;
    /**
     * Shared by show, updatePosition and the drag listener; width and height are set by
     * initWindowParams and then overwritten by createWindow.
     */
    public WindowManager.LayoutParams layoutParams;

    public ViewFactory layoutFactory;

    /**
     * Root of the inflated content, sized to the clamped width and height; show looks up the
     * control bar and title inside it.
     */
    public LinearLayout displayLayout = null;

    /**
     * The most recent row added for the current tag; addViewTo appends children here, so each new
     * default row replaces it as the target.
     */
    public LinearLayout defaultLayout;

    /**
     * Holds the default rows and each tab root from addTab; most tag lookups start here with
     * findViewWithTag.
     */
    public LinearLayout userLayout;

    public boolean showing = false;

    public String tag = "";

    public View.OnClickListener nextListener;

    public View.OnClickListener exitListener;

    /**
     * Maps a group or page tag to the tag of its newest row, which is where addViewTo puts
     * children for tab pages.
     */
    public HashMap<String, String> rowOfGroup = new HashMap<>();

    /**
     * Page tags registered by addGroupToTab; a tag outside this set that is not the current tag is
     * ignored by addItem, addViewTo and setGroupVisibility.
     */
    public Set<String> groupNames = new HashSet<>();

    /**
     * Default rows that were given a non-empty group id, scanned by setGroupVisibility.
     */
    public List<LinearLayout> groupLayouts;

    /**
     * Tabs in the order they were added, which is the order getView searches their adapters.
     */
    public ArrayList<SlidingTabLayout> tabLayouts = new ArrayList<>();

    public Set<String> tabTags = new HashSet<>();

    /**
     * Maps a page tag to the tag of the SlidingTabLayout that holds it, so the tab can be found
     * again with findViewWithTag.
     */
    public HashMap<String, String> tabOfGroup = new HashMap<>();

    /**
     * Static, so one counter is shared by every FloatWindow; each newGroupId call uses the current
     * value and then increments it, giving distinct suffixes such as 0, 1, 2.
     */
    public static int groupIdSeq=0;

    static {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }

    public static String newGroupId(){
        return StringDecoder.decode(new byte[]{}, "")+(groupIdSeq++);
    }

    public String currentTag = null;

    public FloatWindow(Context c,String tag,int width,int height){
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x100) {
                    userLayout.invalidate();
                }
            }
        };
        // The order of the steps below matters. createWindow writes into the layoutParams made by
        // initWindowParams, setCurrentTag needs titleView from createWindow, and addItem needs
        // userLayout and currentTag.
        this.context = c;
        layoutFactory = ViewFactory.create(c);
        groupLayouts=new ArrayList<>();

        initWindowParams();

        this.createWindow(width,height);

        setCurrentTag(tag);

        // The tag passed equals the current tag just set, so addItem takes its default-row branch
        // and creates the first defaultLayout. The width of -1 is MATCH_PARENT, and the empty
        // group id keeps the row out of groupLayouts.
        this.addItem(4096,StringDecoder.decode(new byte[]{}, ""),tag,-1,LinearLayout.LayoutParams.WRAP_CONTENT,"");
    }

    public String getCurrentTag() {
        return currentTag;
    }

    @SuppressLint("WrongConstant")
    public final void initWindowParams() {
        // The service name comes from StringDecoder, and the result is cast to WindowManager, so
        // any other service would fail with ClassCastException here.
        windowManager = (WindowManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        layoutParams = new WindowManager.LayoutParams();

        // 自适应类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        layoutParams.x = 0;

        layoutParams.y = 0;

        // 设置flags
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.alpha = 1;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public final int dpToPx(int dp){
        // Converts with densityDpi / 160 and truncates the result; at 480 dpi the factor is 3, so
        // 200 dp gives 600 px, and at 420 dpi 200 dp gives 525 px.
        return (int)(dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public final void createWindow(int w,int h){
        DisplayMetrics display =  context.getResources().getDisplayMetrics();
        // The special values MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged. Other
        // widths at or above the screen width become MATCH_PARENT, and widths below -2 or from 0
        // up to 200 dp are raised to 200 dp; at 480 dpi a width of 300 or -5 becomes 600.
        if (w != LinearLayout.LayoutParams.MATCH_PARENT && w != LinearLayout.LayoutParams.WRAP_CONTENT){
            /*
            宽度大于屏幕宽度，默认改为全屏；宽度小于200dp，默认改为200dp；
             */
            if (w >= display.widthPixels){
                w = LinearLayout.LayoutParams.MATCH_PARENT;
            }else if(w < LinearLayout.LayoutParams.WRAP_CONTENT || w >= 0 && w < dpToPx(200)){
                w = dpToPx(200);
            }
        }

        // Same clamping as the width, except that a height at or above the screen height becomes
        // WRAP_CONTENT instead of MATCH_PARENT.
        if (h != LinearLayout.LayoutParams.MATCH_PARENT && h != LinearLayout.LayoutParams.WRAP_CONTENT){
            /*
            高度大于屏幕高度，默认改为自适应；高度小于200dp，默认改为200dp
             */
            if (h >= display.heightPixels){
                h = LinearLayout.LayoutParams.WRAP_CONTENT;
            }else if(h < LinearLayout.LayoutParams.WRAP_CONTENT || h >= 0 && h < dpToPx(200)){
                h = dpToPx(200);
            }
        }
        Log.i(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + w + StringDecoder.decode(new byte[]{}, "") + h);
        LayoutInflater inflater = LayoutInflater.from(context);
        container = (FloatContainer) inflater.inflate(R.layout.layout_ui_show, null);
        LinearLayout display_group = (LinearLayout) inflater.inflate(R.layout.layout_display,null);
        display_group.setLayoutParams(new RelativeLayout.LayoutParams(w,h));

        displayLayout = display_group;
        container.setGravity(Gravity.CENTER);
        container.addView(display_group);

        titleView = container.findViewById(R.id.title);
        userLayout = container.findViewById(R.id.layout_user);

        // The listener field is read on each click, so setExitListener works at any time after
        // construction, and a click with no listener set does nothing.
        container.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View.OnClickListener listener = exitListener;
                if (listener != null){
                    listener.onClick(view);
                }
            }
        });

        // Forwards to nextListener, which setOnClickListener sets; like the exit button, it reads
        // the field at click time.
        container.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View.OnClickListener listener = nextListener;
                if (listener != null){
                    listener.onClick(view);
                }
            }
        });

        // 拖动悬浮窗
        dragListener = new View.OnTouchListener() {
            private float lastX;
            private float lastY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                // Tracks raw screen coordinates, so the window's own movement does not distort the
                // deltas.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves by the integer part of the finger's delta and writes the new
                        // position to the window through updatePosition.
                        layoutParams.x += (int) (x - lastX);
                        layoutParams.y += (int) (y - lastY);
                        updatePosition(layoutParams.x, layoutParams.y);
                        // Advances the last point by the same truncated amount, so the fractional
                        // part carries into the next move. From 100 to 103.6, x moves by 3, lastX
                        // becomes 103, and the 0.6 is kept.
                        lastX += (int) (x - lastX);
                        lastY += (int) (y - lastY);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the container's own touch
                // handling still runs.
                return false;
            }
        };
        container.setOnTouchListener(dragListener);
        // Overwrites the MATCH_PARENT defaults from initWindowParams with the clamped size.
        layoutParams.width = w;
        layoutParams.height = h;
    }

    public String getTag() {
        return tag;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.nextListener = listener;
    }

    /**
     * The current tag decides which addItem, addViewTo and setGroupVisibility calls go to the
     * default rows, and it is also shown as the title.
     */
    public final void setCurrentTag(String tag){
        this.currentTag = tag;

        setTitle(tag);
    }

    /**
     * Adding the same tag twice adds a second tab view, but the set keeps only one entry; tag
     * lookups then find whichever view findViewWithTag reaches first.
     */
    public void addTab(String tag,int width,int height){
        tabTags.add(tag);
        LinearLayout root = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.ui_sliding_layout,null);
        SlidingTabLayout slidingTab = root.findViewById(R.id.slidingTabLayout);
        // This view tag is how addGroupToTab, addItem, setGroupVisibility and addViewTo find this
        // tab later.
        slidingTab.setTag(tag);
        slidingTab.setDistributeEvenly(true);
        slidingTab.setSelectedIndicatorColors(context.getResources().getColor(R.color.ui_show_blue));
        slidingTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ViewPagerEx viewPager = root.findViewById(R.id.viewPager);
        Log.i(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "") + height);
        // With WRAP_CONTENT the pager is told to size itself, and the page-change listener below
        // recomputes the height for each selected page.
        if (height == LinearLayout.LayoutParams.WRAP_CONTENT){
            viewPager.setIsNeedSetHeight(true);
        }
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.updateHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts with an empty adapter; pages are added later through addGroupToTab.
        viewPager.setAdapter(new TabPagerAdapter(new ArrayList<>(),new ArrayList<>()));
        slidingTab.setViewPager(viewPager);
        viewPager.updateHeight(0);

        userLayout.addView(root);
        tabLayouts.add(slidingTab);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Returns false and changes nothing when tabTag was never passed to addTab. Otherwise it
     * records the page under pageTag, gives it a first row with a fresh group id as its tag, and
     * appends it as a page titled title.
     */
    public boolean addGroupToTab(int tabId,String pageTag,String tabTag,String title){
        if (!tabTags.contains(tabTag)) {
            return false;
        }
        String rowTag = newGroupId();
        groupNames.add(pageTag);
        rowOfGroup.put(pageTag,rowTag);
        tabOfGroup.put(pageTag,tabTag);
        LinearLayout group = layoutFactory.createTabLayout(tabId, pageTag);
        group.setId(tabId);
        LinearLayout div = layoutFactory.createRow(0,rowTag,-1,LinearLayout.LayoutParams.WRAP_CONTENT);
        group.addView(div);

        SlidingTabLayout slidingTab = userLayout.findViewWithTag(tabTag);
        slidingTab.addPage(group,title);
        return true;
    }

    /**
     * Does nothing when groupTag is neither the current tag nor a registered page tag. In both
     * other branches rowOfGroup then points at this new row, so later addViewTo calls fill it.
     */
    public void addItem(int rowId,String rowTag,String groupTag,int width,int height,String groupId){
        if (groupTag.equals(getCurrentTag())){
            defaultLayout = layoutFactory.createRow(rowId,rowTag,width,height);
            if(!TextUtils.isEmpty(groupId)){
                defaultLayout.setTag(R.id.tagGroupId,groupId);
                groupLayouts.add(defaultLayout);
            }
            userLayout.addView(defaultLayout);
            rowOfGroup.put(groupTag,rowTag);
        }else if(groupNames.contains(groupTag)){
            SlidingTabLayout slidingTab = userLayout.findViewWithTag(tabOfGroup.get(groupTag));
            TabPagerAdapter adapter = (TabPagerAdapter) slidingTab.getViewPager().getAdapter();
            adapter.addItem(rowTag,groupTag,width,height,groupId);
            rowOfGroup.put(groupTag,rowTag);
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Searches userLayout first, then each tab adapter in the order the tabs were added, and
     * returns null when no view has the tag.
     */
    public View getView(String tag){
        View view = userLayout.findViewWithTag(tag);
        if(view != null){
            return view;
        }
        for(SlidingTabLayout slidingTab : tabLayouts) {
            ViewPager viewPager = slidingTab.getViewPager();
            TabPagerAdapter adapter = (TabPagerAdapter)viewPager.getAdapter();
            view =adapter.findViewByTag(tag);
            if (view != null){
                return view;
            }
        }
        return view;
    }

    public void setGroupVisibility(String groupTag, String groupId, int visibility) {
        // Any value other than GONE, VISIBLE or INVISIBLE falls back to VISIBLE; for example, 5
        // shows the group.
        if (visibility != LinearLayout.GONE && visibility != LinearLayout.VISIBLE && visibility != LinearLayout.INVISIBLE){
            visibility = LinearLayout.VISIBLE;
        }
        // For the current tag, every default row whose stored group id equals groupId is changed,
        // and rows added without a group id are skipped.
        if(groupTag.equals(getCurrentTag())){
            for (LinearLayout group : groupLayouts) {
                String tag = (String)group.getTag(R.id.tagGroupId);
                if(!TextUtils.isEmpty(tag) && tag.compareTo(groupId) == 0){
                    group.setVisibility(visibility);
                }
            }
        }else if(groupNames.contains(groupTag)){
            SlidingTabLayout slidingTab = userLayout.findViewWithTag(tabOfGroup.get(groupTag));
            TabPagerAdapter adapter = (TabPagerAdapter) slidingTab.getViewPager().getAdapter();
            adapter.setGroupVisibility(groupId,visibility);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addViewTo(View child,String tag){
        if (tag.equals(this.currentTag)) {
            defaultLayout.addView(child);
        }else if(groupNames.contains(tag)){
            SlidingTabLayout slidingTab = userLayout.findViewWithTag(tabOfGroup.get(tag));
            TabPagerAdapter adapter = (TabPagerAdapter) slidingTab.getViewPager().getAdapter();
            adapter.addViewToGroup(child,tag, rowOfGroup.get(tag));
        }
    }

    /**
     * View.setTag with an int key throws when the key is not an application resource id; the catch
     * logs that exception instead of passing it on.
     */
    public void setKeyListener(View.OnKeyListener listener,int keyCode,String tag){
        try {
            container.setTag(keyCode,tag);
            container.setOnKeyListener(listener);
        }catch (Exception e){
            Log.i(StringDecoder.decode(new byte[]{}, ""),StringDecoder.decode(new byte[]{}, "")+e.toString());
        }
    }

    public void setContentBackground(int color){
        try {
            // Clearing the padding lets the color reach the edges of the content area.
            displayLayout.setPadding(0,0,0,0);
            displayLayout.setBackgroundColor(color);
        }catch (Exception e){
        }
    }

    public void setTitleBackground(int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        titleView.setBackground(gradientDrawable);
    }

    /**
     * Expects the container to be attached already, since updateViewLayout needs a view added by
     * show.
     */
    public void updatePosition(int x,int y){
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(container,layoutParams);
    }

    /**
     * Expects show to have attached the container; removeView throws for a view that is not
     * attached.
     */
    public void hide(){
        this.showing = false;
        windowManager.removeView(container);
    }

    public void setExitListener(View.OnClickListener listener){
        this.exitListener = listener;
    }

    public void show(boolean showControlBar, boolean showTitle, int x, int y){
        this.showing = true;
        LinearLayout controlBar = displayLayout.findViewById(R.id.control_bar);
        TextView title = displayLayout.findViewById(R.id.title);

        if(showControlBar){
            controlBar.setVisibility(View.VISIBLE);
        }else{
            controlBar.setVisibility(View.GONE);
        }

        if(showTitle){
            title.setVisibility(View.VISIBLE);
        }else{
            title.setVisibility(View.GONE);
        }
        // A coordinate above the screen size is clamped to it. For example, on a 1080-wide screen,
        // x = 1500 becomes 1080.
        Point screenPoint = SystemUtils.getScreenSize(context);
        if(x > 0 && x > screenPoint.x){
            x = screenPoint.x;
        }
        if(y > 0 && y > screenPoint.y){
            y = screenPoint.y;
        }
        // Only when both x and y are non-negative does the position apply, with gravity switched
        // to TOP|LEFT so they count from the top-left corner. That gravity stays for later calls;
        // a negative value keeps the previous position and gravity.
        if(x >= 0 && y >= 0){
            layoutParams.x = x;
            layoutParams.y = y;
            layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
        }
        // The first show adds the container to the window, and later calls only update its
        // parameters; after hide, the container has no parent again, so it is re-added.
        if(container.getParent() == null){
            windowManager.addView(container, layoutParams);
            SystemUtils.onWindowAdded();
        }else{
            windowManager.updateViewLayout(container,layoutParams);
        }
    }

}
