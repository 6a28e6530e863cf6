/*
 * Hosts one overlay window drawn above other apps through the WindowManager and bridges its input,
 * size and surface lifecycle to an ImgUIEvent receiver keyed by windowId. Window id 1 gets a
 * rendering TextureView with an optional title bar, close, collapse and resize controls, and every
 * other id gets a text view. addWindow must run first: parseLayoutParams turns a JSON option
 * string into LayoutParams, sets the behaviour flags and styles the views, and the window is then
 * attached. Touch, drag, resize and keyboard listeners then share layoutParams and surface, and
 * each size change reaches the receiver only once a surface exists.
 */
package screen.capture;

import app.StringDecoder;

import android.app.ImgUIEvent;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.keepalive.SystemUtils;

import com.main.engine.InputTextureView;
import com.nx.nxprojit.R;

import org.json.JSONObject;

/**
 * 浮动窗口
 */
public class FloatWindow implements TextureView.SurfaceTextureListener, View.OnTouchListener, InputTextureView.InputListener, View.OnKeyListener {

    public static final String TAG = StringDecoder.decode(new byte[]{},"");

    public final WindowManager windowManager;

    public final ImgUIEvent event;
    /**
     * Picks the layout in the constructor and tags every callback sent to the receiver.
     */
    public final long windowId;


    /**
     * Root of the inflated layout; it is what gets added to, updated in and removed from the
     * WindowManager.
     */
    public final View rootView;

    /**
     * Null unless windowId is 1; restoreFocus and the surface callbacks depend on it.
     */
    public final InputTextureView textureView;

    /**
     * Null when windowId is 1, so text options only work for other ids.
     */
    public final TextView messageText;

    /**
     * Only assigned for windowId 1 and left null otherwise, so the title-drag options need that
     * layout.
     */
    public LinearLayout titleBar;

    public TextView title;

    public ImageView closeButton;
    public ImageView resizeButton;
    public CheckBox toggleButton;
    public FrameLayout panel;


    /**
     * Null until addWindow succeeds; every listener edits this one object and pushes it back with
     * updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams;

    /**
     * Raw screen position from the last handled touch event, used as the base for the next drag
     * delta in onTouch.
     */
    public float lastTouchX;
    public float lastTouchY;

    /**
     * Set from the options; lets touches on the content view move the whole window.
     */
    public boolean draggable = false;
    /**
     * When true, onTouch reports screen coordinates instead of view-local ones.
     */
    public boolean useRawTouch = false;

    /**
     * Created when the texture becomes available and released on destroy; a non-null value gates
     * the size-change callbacks.
     */
    public Surface surface;

    /**
     * Height to restore when the collapse toggle is checked again; written each time the window
     * collapses.
     */
    public int savedHeight=0;
    /**
     * True in title-bar mode; the focus methods only flip focus flags in this mode.
     */
    public boolean titleDraggable = false;
    public boolean resizable=false;
    /**
     * Marks a window whose MATCH_PARENT size was swapped for the real screen size, so
     * updateFullScreenSize can recompute it.
     */
    public boolean fullScreen=false;


    /**
     * Resizes from the gesture's starting size plus the total finger travel, not step by step;
     * e.g. start 500x400, finger moves +120/-250 gives 620x150, clamped to 620x300.
     */
    public View.OnTouchListener resizeListener = new View.OnTouchListener() {
        public int startWidth, startHeight;
        public float startRawX, startRawY;
        public boolean resizing = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startWidth = rootView.getWidth();
                    startHeight = rootView.getHeight();
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    resizing = true;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (resizing) {
                        int newWidth = startWidth + (int) (event.getRawX() - startRawX);
                        int newHeight = startHeight + (int) (event.getRawY() - startRawY);

                        // Keeps each side at 300 pixels or more so the window cannot shrink past
                        // its controls.
                        newWidth=Math.max(newWidth,300);
                        newHeight=Math.max(newHeight,300);

                        // 默认最小尺寸
                        layoutParams.width = newWidth > 0 ? newWidth : LayoutParams.WRAP_CONTENT;
                        layoutParams.height = newHeight > 0 ? newHeight : LayoutParams.WRAP_CONTENT;
                        try {
                            windowManager.updateViewLayout(rootView, layoutParams);
                            // The receiver is told of the new size only after it has a surface to
                            // draw into.
                            if(surface!=null) {
                                FloatWindow.this.event.onWindowSizeChange(windowId, newWidth, newHeight);
                            }
                        } catch (Exception e) {
                            Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), e);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    resizing = false;
                    return true;
            }
            return false;
        }
    };

    /**
     * Moves the window when the title bar is dragged; it keeps its own last raw point, separate
     * from onTouch's.
     */
    public View.OnTouchListener dragListener = new View.OnTouchListener() {
        public float lastRawX, lastRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();

            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                lastRawX = x;
                lastRawY = y;
                try{
                    // 屏幕坐标只对铺满屏幕布局的窗口可作偏移
                    if ((layoutParams.flags & LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0) {
                        int location[] = new int[2];
                        rootView.getLocationOnScreen(location);
                        updatePosition(location[0], location[1]);
                        layoutParams.x = location[0];
                        layoutParams.y = location[1];
                    }
                }catch (Exception e){}
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Adds only the whole-pixel movement since the last event.
                layoutParams.x += (int) (x - lastRawX);
                layoutParams.y += (int) (y - lastRawY);
                updatePosition(layoutParams.x, layoutParams.y);

                // Advances the base by the truncated delta so the fraction carries over; e.g. base
                // 100.0, finger 103.7 moves 3 and the base becomes 103.0, so the 0.7 is counted on
                // the next move.
                lastRawX += (int) (x - lastRawX);
                lastRawY += (int) (y - lastRawY);
            }

            return true;
        }
    };

    /**
     * Id 1 inflates the rendering layout with its controls hidden, and any other id inflates the
     * text layout with every unused final field set to null.
     */
    public FloatWindow(Context context, WindowManager wm, long windowid, ImgUIEvent imgEvent) {
        windowManager = wm;
        event = imgEvent;
        windowId = windowid;

        if (windowId == 1) {
            rootView = LinearLayout.inflate(context, R.layout.layout_imgui, null);
            textureView = rootView.findViewById(R.id.imgview);
            titleBar = rootView.findViewById(R.id.titlebar);
            title = rootView.findViewById(R.id.title);
            closeButton = rootView.findViewById(R.id.btn_close);
            resizeButton = rootView.findViewById(R.id.btn_resize);
            toggleButton = rootView.findViewById(R.id.btn_toggle);
            panel = rootView.findViewById(R.id.panel);

            // Checked means expanded: the toggle listener collapses on uncheck, so it must start
            // checked.
            toggleButton.setChecked(true);
            toggleButton.setVisibility(View.GONE);
            resizeButton.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);

            messageText=null;

            // The same object receives the texture lifecycle, text input and key events.
            textureView.setSurfaceTextureListener(this);
            textureView.setInputListener(this);
            textureView.setOnKeyListener(this);

            closeButton.setVisibility(View.GONE);

        } else {
            rootView = LinearLayout.inflate(context, R.layout.layout_dragui, null);
            messageText = rootView.findViewById(R.id.imgview);

            textureView=null;
            title=null;
            closeButton=null;
            resizeButton=null;
            toggleButton=null;
            panel=null;
        }
    }


    /**
     * In title-bar mode, clears the not-focusable flags so the window can take keyboard focus
     * before the soft keyboard is shown. It needs textureView, so only id 1 can call it.
     */
    public void restoreFocus(){
        if(titleDraggable){
            layoutParams.flags &= ~ (LayoutParams.FLAG_ALT_FOCUSABLE_IM|LayoutParams.FLAG_NOT_FOCUSABLE);
            try{
                // updateViewLayout needs an attached view, so a detached window only keeps the new
                // flags for its next add.
                if (rootView.getParent() != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
            }catch (Exception e){}
        }
        textureView.showKeyboard();
    }

    @Override
    public void onInputDismissed(){
        if(titleDraggable){
            layoutParams.flags |= LayoutParams.FLAG_ALT_FOCUSABLE_IM|LayoutParams.FLAG_NOT_FOCUSABLE;

            try{
                event.onEvent(windowId,1,1,"");
                if (rootView.getParent() != null) {
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
            }catch (Exception e){}
        }
    }

    @Override
    public void onTextChanged(String text){
        try{
            event.onTextChanged(windowId, text);
        }catch (Exception e){}
    }

    @Override
    public void onTextCommitted(String text){
        try{
            event.onCommitText(windowId, text);
        }catch (Exception e){}
    }



    /**
     * Starts from overlay defaults and applies each JSON option only when its key is present. Some
     * options also style views and set mode fields directly. Any exception, such as bad JSON, a
     * wrong value type or an option that touches a view this window id lacks, makes it log and
     * return null. View changes made before the failure stay.
     */
    public final WindowManager.LayoutParams parseLayoutParams(String params) {

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_SYSTEM_ALERT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            lp.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }

        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.START | Gravity.TOP;
        // Default: the window never takes key focus, so typing goes to the app behind, and it
        // keeps the screen on while shown.
        lp.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE;

        try {
            JSONObject options = new JSONObject(params);

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.width = options.getInt(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.height = options.getInt(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.x = options.getInt(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.y = options.getInt(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.format = options.getInt(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.gravity = options.getInt(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.alpha = (float) options.getDouble(StringDecoder.decode(new byte[]{},""));
            }

            // This value replaces the default flags outright; later steps only OR more flags onto
            // it.
            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                lp.flags = options.getInt(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                rootView.setBackgroundColor(options.getInt(StringDecoder.decode(new byte[]{},"")));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                messageText.setTextColor(options.getInt(StringDecoder.decode(new byte[]{},"")));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                messageText.setText(options.getString(StringDecoder.decode(new byte[]{},"")));
            }
            if(options.has(StringDecoder.decode(new byte[]{},""))){
                messageText.setTextSize(options.getInt(StringDecoder.decode(new byte[]{},"")));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                // A null drawable leaves the current background in place.
                Drawable image = AppFileManager.getInstance().loadDrawable(options.getString(StringDecoder.decode(new byte[]{},"")));
                if (image != null) {
                    rootView.setBackground(image);
                }
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                draggable = options.getBoolean(StringDecoder.decode(new byte[]{},""));
            }

            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                useRawTouch = options.getBoolean(StringDecoder.decode(new byte[]{},""));
            }

            // Title-bar mode wires dragging to the title bar, which stays hidden until handleEvent
            // action 1. NOT_TOUCH_MODAL passes touches outside the window to what lies beneath,
            // and WATCH_OUTSIDE_TOUCH still reports them.
            if(options.has(StringDecoder.decode(new byte[]{},""))){
                boolean enable = options.getBoolean(StringDecoder.decode(new byte[]{},""));
                if(enable){
                    titleDraggable=true;
                    titleBar.setOnTouchListener(dragListener);

                    if (options.has(StringDecoder.decode(new byte[]{},""))) {
                        int color=options.getInt(StringDecoder.decode(new byte[]{},""));
                        titleBar.setBackgroundColor(color);
                    }

                    if (options.has(StringDecoder.decode(new byte[]{},""))) {
                        title.setTextColor(options.getInt(StringDecoder.decode(new byte[]{},"")));
                    }

                    if (options.has(StringDecoder.decode(new byte[]{},""))) {
                        title.setText(options.getString(StringDecoder.decode(new byte[]{},"")));
                    }

                    // Forces RGBA_8888 and resize-on-IME in this mode, overriding any format
                    // option read above.
                    lp.format = PixelFormat.RGBA_8888;
                    lp.softInputMode= LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                    lp.flags |= LayoutParams.FLAG_ALT_FOCUSABLE_IM|LayoutParams.FLAG_NOT_FOCUSABLE|LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                }
            }


            if(!titleDraggable) {
                // 特定厂商额外加标志
                if (StringDecoder.decode(new byte[]{},"").equalsIgnoreCase(Build.MANUFACTURER)) {
                    lp.flags |= LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                }
                // Outside title-bar mode, x/y become absolute screen coordinates, which the drag
                // code relies on when it reads getLocationOnScreen.
                lp.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS;

                // MATCH_PARENT on either side gives both sides the measured screen size; e.g.
                // 1080x2400 becomes width 1080 and height 2400.
                if(lp.width==LayoutParams.MATCH_PARENT||lp.height==LayoutParams.MATCH_PARENT) {
                    Point size = SystemUtils.getScreenSize(rootView.getContext());
                    lp.width = size.x;
                    lp.height = size.y;
                    fullScreen=true;
                }
            }

            // The close button starts white, an optional color replaces that tint, and a click
            // only notifies the receiver, which owns closing.
            if(options.has(StringDecoder.decode(new byte[]{},""))){
                boolean enable = options.getBoolean(StringDecoder.decode(new byte[]{},""));
                if(enable){
                    closeButton.setVisibility(View.VISIBLE);
                    closeButton.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.white),
                            PorterDuff.Mode.SRC_IN); // 白色
                    if(options.has(StringDecoder.decode(new byte[]{},""))){
                        int color=options.getInt(StringDecoder.decode(new byte[]{},""));
                        closeButton.setColorFilter(color,
                                PorterDuff.Mode.SRC_IN);
                    }

                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                event.onWindowClose(windowId);
                            }catch (Exception e){}
                        }
                    });
                }
            }

            // The toggle is only shown when enabled and the layout has one.
            if(options.has(StringDecoder.decode(new byte[]{},""))){
                boolean enable = options.getBoolean(StringDecoder.decode(new byte[]{},""));
                if(enable && toggleButton!=null){
                    toggleButton.setVisibility(View.VISIBLE);
                }
            }

            if(options.has(StringDecoder.decode(new byte[]{},""))){
                int color=options.getInt(StringDecoder.decode(new byte[]{},""));
                if(toggleButton!=null) {
                    toggleButton.setButtonTintList(ColorStateList.valueOf(color));
                }
            }


            // Resizing is wired to the resize button, which stays hidden until handleEvent action
            // 1.
            if(options.has(StringDecoder.decode(new byte[]{},""))){
                boolean enable = options.getBoolean(StringDecoder.decode(new byte[]{},""));
                if(enable){
                    resizable=true;
                    resizeButton.setOnTouchListener(resizeListener);
                    resizeButton.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.white),
                            PorterDuff.Mode.SRC_IN); // 白色
                    if(options.has(StringDecoder.decode(new byte[]{},""))){
                        int color=options.getInt(StringDecoder.decode(new byte[]{},""));
                        resizeButton.setColorFilter(color,
                                PorterDuff.Mode.SRC_IN);
                    }
                }
            }

            // Unchecking saves the current height and shrinks the window to the title bar with the
            // panel hidden. Checking restores the saved height, and the starting checked state
            // makes the first click a collapse.
            if(toggleButton!=null) {
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!toggleButton.isChecked()) {
                            savedHeight = rootView.getHeight();
                            layoutParams.height = titleBar.getHeight();
                            panel.setVisibility(View.GONE);
                        } else {
                            layoutParams.height = savedHeight;
                            panel.setVisibility(View.VISIBLE);
                        }

                        try {
                            windowManager.updateViewLayout(rootView, layoutParams);
                            if(surface!=null) {
                                event.onWindowSizeChange(windowId, layoutParams.width, layoutParams.height);
                            }
                        } catch (Exception e) {
                            Log.e(StringDecoder.decode(new byte[]{},""), StringDecoder.decode(new byte[]{},""), e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Reports failure as a null result, which addWindow turns into onWindowCreateFailed.
            Log.w(TAG, StringDecoder.decode(new byte[]{},""), e);
            lp=null;
        }
        return lp;
    }


    /**
     * Touch forwarding defaults to on; a missing key or unparsable JSON also gives true.
     */
    public final boolean shouldListenTouch(String params){
        boolean enable=true;
        try{
            JSONObject options=new JSONObject(params);
            if (options.has(StringDecoder.decode(new byte[]{},""))) {
                enable = options.getBoolean(StringDecoder.decode(new byte[]{},""));
            }
        }catch (Exception e){}
        return enable;
    }

    /**
     * Action 1 reveals the title bar and resize button when their modes are on. Action 2 hides the
     * keyboard and gives focus back through onInputDismissed. The result is always true.
     */
    public boolean handleEvent(int action, long wid, String data) {
        if(action==1){
            if(titleDraggable){
                titleBar.setVisibility(View.VISIBLE);
            }
            if(resizable){
                resizeButton.setVisibility(View.VISIBLE);
            }
        }else if (action==2){
            if(textureView!=null){
                textureView.hideKeyboard();
                onInputDismissed();
            }
        }
        return true;
    }


    /**
     * Parsing comes first because it sets layoutParams and the drag, touch and resize modes the
     * listeners read. Touch listeners are attached before addView so the first touch is handled.
     * Each failure is reported to the receiver and returns false.
     */
    public boolean addWindow(String params) {

        layoutParams = parseLayoutParams(params);
        if (layoutParams == null) {
            try {
                event.onWindowCreateFailed(windowId, StringDecoder.decode(new byte[]{},""));
            } catch (Exception e) {}
            return false;
        }

        try {
            if(shouldListenTouch(params)) {
                if(textureView!=null) {
                    textureView.setOnTouchListener(this);
                }
                if(messageText!=null){
                    messageText.setOnTouchListener(this);
                }
            }
            windowManager.addView(rootView, layoutParams);
            SystemUtils.onWindowAdded();
            return true;
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""), e);

            try {
                event.onWindowCreateFailed(windowId, e.toString());
            } catch (Exception ex) {}

            return false;
        }
    }

    /**
     * Releases the surface and detaches the view in separate try blocks, so a failure in one still
     * lets the other run; calling it twice is harmless.
     */
    public void destroyWindow() {
        try {
            if (surface != null) {
                surface.release();
                surface = null;
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""), e);
        }
        try {
            if (rootView.getParent() != null) {
                windowManager.removeView(rootView);
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""), e);
        }
    }

    /**
     * Only for windows marked fullScreen: the window is resized to the current screen size and
     * moved to 0,0.
     */
    public void updateFullScreenSize(){
        if(fullScreen){
            Point size = SystemUtils.getScreenSize(rootView.getContext());
            layoutParams.width = size.x;
            layoutParams.height = size.y;
            updatePosition(0, 0);
        }
    }

    @Override
    public boolean onKey(View v,int keyCode, KeyEvent event){
        int action=event.getAction();
        try {
            this.event.onKey(windowId, action, keyCode, event.getUnicodeChar());
        }catch (Exception e){}

        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        surface = new Surface(st);

        try {
            event.onWindowCreate(windowId, surface, width, height);
        }catch (Exception e){}
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (surface != null) {
            surface.release();
            surface = null;
        }

        try {
            event.onWindowDestroy(windowId);
        }catch (Exception e){}

        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        // Reports the texture's own size, which follows layout changes from resizing or
        // collapsing.
        try {
            event.onWindowSizeChange(windowId, width, height);
        }catch (Exception e){}
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {

    }



    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if(useRawTouch){
            x = event.getRawX();
            y = event.getRawY();
        }

        int location[] = new int[2];
        try{
            rootView.getLocationOnScreen(location);

            float wcenterX = location[0] + rootView.getWidth() / 2;
            float wcenterY = location[1] + rootView.getHeight() / 2;
            this.event.onTouchEvent(windowId, event.getAction(), x, y, wcenterX, wcenterY);
        }catch (Exception e){}

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getRawX();
            lastTouchY = event.getRawY();

            // Copies the real screen position into layoutParams so movement starts from where the
            // window is drawn.
            if (draggable && (layoutParams.flags & LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0) {
                layoutParams.x = location[0];
                layoutParams.y = location[1];
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (draggable) {
                layoutParams.x += (int) (event.getRawX() - lastTouchX);
                layoutParams.y += (int) (event.getRawY() - lastTouchY);
                updatePosition(layoutParams.x, layoutParams.y);
            }

            // The base advances by the truncated delta even when not draggable, so the fraction
            // carries over as in dragListener.
            lastTouchX += (int) (event.getRawX() - lastTouchX);
            lastTouchY += (int) (event.getRawY() - lastTouchY);
        }

        return true;
    }

    /**
     * Also pushes any pending width, height or flags, and re-adds the view if it has been
     * detached.
     */
    public void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        try {
            if (rootView.getParent() == null) {
                windowManager.addView(rootView, layoutParams);
            } else {
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{},""), e);
        }
    }
}
