/*
 * Shows a floating overlay window whose texture view serves as a drawing surface for the
 * ImgUIEvent listener, and sends that listener the surface lifecycle, touch, key and text input,
 * each tagged with windowId. The constructor inflates the layout and hides every optional control.
 * addWindow then builds layoutParams from a JSON string through parseLayoutParams, which also
 * shows the title bar, close, toggle and resize controls as the JSON asks, and attaches the view.
 * addWindow must run first, since the drag, resize, toggle, updatePosition and resetToScreenSize
 * paths all write to layoutParams. The surface and layoutParams fields are shared between the
 * texture callbacks and the touch listeners.
 */
package screen.capture;

import app.StringDecoder;
import app.keepalive.SystemUtils;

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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.main.engine.InputTextureView;
import com.nx.nxprojit.R;

import org.json.JSONObject;

/**
 * 封装了 TextureView 的UI组件，管理浮动窗口的生命周期和事件
 *
 */
public class FloatingWindow implements TextureView.SurfaceTextureListener, View.OnTouchListener,
		InputTextureView.InputListener, View.OnKeyListener {
	public static final String TAG = StringDecoder.decode(new byte[]{}, "");
	/**
	 * Passed as the first argument of every listener call, so one listener can tell several
	 * windows apart.
	 */
	public final long windowId;
	public final  ImgUIEvent eventListener; // Event listener to notify window events
	public final WindowManager windowManager;
	public final InputTextureView textureView;
	public final View rootView;
	/**
	 * Stays null until addWindow assigns it; the drag, resize and toggle listeners and
	 * updatePosition change it in place and push it back through the WindowManager.
	 */
	public WindowManager.LayoutParams layoutParams;
	/**
	 * Set when the texture becomes available and cleared on destroy or release; the resize and
	 * toggle paths report size changes only while it is non-null.
	 */
	public Surface surface;
	/**
	 * Height before the window was collapsed, restored when it is expanded; stays 0 if no collapse
	 * has happened yet.
	 */
	public int savedHeight = 0;
	public boolean hasTitleBar = false;
	public boolean hasResizeButton = false;
	/**
	 * Set only by parseLayoutParams when there is no title bar and width or height asked for
	 * MATCH_PARENT; resetToScreenSize does nothing unless it is true.
	 */
	public boolean fillScreen = false;
	public LinearLayout titleBar;
	public TextView titleText;
	public ImageView closeButton;
	public ImageView resizeButton;
	public CheckBox toggleButton;
	public FrameLayout panel;

	public FloatingWindow(Context context, WindowManager windowManager, long windowId, ImgUIEvent eventListener) {
		this.windowManager = windowManager;
		this.eventListener = eventListener;
		this.windowId = windowId;
		this.rootView = LinearLayout.inflate(context, R.layout.layout_imgui, null);
		this.textureView = rootView.findViewById(R.id.imgview);


		titleBar = rootView.findViewById(R.id.titlebar);
		titleText = rootView.findViewById(R.id.title);
		closeButton = rootView.findViewById(R.id.btn_close);
		resizeButton = rootView.findViewById(R.id.btn_resize);
		toggleButton = rootView.findViewById(R.id.btn_toggle);
		panel = rootView.findViewById(R.id.panel);
		// Starts checked, because a CheckBox click flips its state before the click listener runs,
		// so the first click arrives unchecked and collapses the window.
		toggleButton.setChecked(true);

		toggleButton.setVisibility(View.GONE);
		resizeButton.setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);
		textureView.setSurfaceTextureListener(this);
		textureView.setInputListener(this);
		textureView.setOnKeyListener(this);
		if (textureView != null) {
			textureView.setOnTouchListener(this);
		}
		// 默认不显示关闭按钮
		closeButton.setVisibility(View.GONE);

	}

	// 初始化大小缩放控件
	public View.OnTouchListener resizeTouchListener = new View.OnTouchListener() {
		// Start size and touch-down point are captured once, so each move sets an absolute size
		// from the start rather than adding up per-event deltas.
		private int startWidth;
		private int startHeight;
		private float downRawX;
		private float downRawY;
		boolean resizing=false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startWidth = rootView.getWidth();
					startHeight = rootView.getHeight();
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					resizing = true;
					return true;
				case MotionEvent.ACTION_MOVE:
					if (resizing) {
						float dx = event.getRawX() - downRawX;
						float dy = event.getRawY() - downRawY;
						int newWidth = startWidth + (int) dx;
						int newHeight = startHeight + (int) dy;
						// Clamps each side to at least 300 px, e.g. a 400x500 window dragged by
						// -150,-300 gives 250x200, which becomes 300x300.
						int finalWidth = Math.max(newWidth, 300);
						int finalHeight = Math.max(newHeight, 300);
						layoutParams.width = finalWidth > 0 ? finalWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
						layoutParams.height = finalHeight > 0 ? finalHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
						try {
							windowManager.updateViewLayout(rootView, layoutParams);
							// The listener hears of the new size only once a surface exists to
							// render into.
							if (surface != null) {
								eventListener.onWindowSizeChange(windowId, finalWidth, finalHeight);
							}
						} catch (Exception e) {
							Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
						}
					}
					return true;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					resizing = false;
					return true;
				default:
					return false;
			}
		}

	};

	// 标题栏拖动监听
	public View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
		// Last raw screen point handled, used to turn each move into a delta.
		private float lastRawX;
		private float lastRawY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float rawX = event.getRawX();
			float rawY = event.getRawY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastRawX = rawX;
					lastRawY = rawY;
					try {
						// 屏幕坐标只对铺满屏幕布局的窗口可作偏移
						if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) != 0) {
							int[] loc = new int[2];
							rootView.getLocationOnScreen(loc);
							updatePosition(loc[0], loc[1]);
							layoutParams.x = loc[0];
							layoutParams.y = loc[1];
						}
					} catch (Exception e) {
					}
					return true;
				case MotionEvent.ACTION_MOVE:
					// Adds the delta since the last event; the last point advances only by the
					// truncated int delta, so fractions carry over, e.g. last 100.0, raw 102.7
					// moves x by 2 and leaves last at 102.0, and the 0.7 counts in the next move.
					float dx = rawX - lastRawX;
					float dy = rawY - lastRawY;
					layoutParams.x += (int) dx;
					layoutParams.y += (int) dy;
					updatePosition(layoutParams.x, layoutParams.y);
					lastRawX += (int) dx;
					lastRawY += (int) dy;
					return true;
			}
			// Every action is consumed, so the title bar never passes drags through.
			return true;
		}
	};

	/**
	 * Puts back FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM so the window stops holding key focus
	 * once the input box closes, tells the listener with event (1, 1, ""), and updates the layout
	 * only while the view is attached.
	 */
	@Override
	public void onInputDismissed() {
		// 只有存在标题栏时，才需要处理输入框消失后的窗口更新
		if (hasTitleBar) {
			layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			try {
				eventListener.onEvent(windowId, 1, 1, "");

				if (rootView.getParent() != null) {
					windowManager.updateViewLayout(rootView, layoutParams);
				}
			} catch (Exception e) {
				// Ignore
			}
		}
	}

	@Override
	public void onTextChanged(String text) {
		// Listener exceptions are swallowed so input handling in the view keeps running.
		try {
			eventListener.onTextChanged(windowId, text);
		} catch (Exception e) {
		}
	}

	@Override
	public void onTextCommitted(String text) {
		try {
			eventListener.onCommitText(windowId, text);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts from defaults, applies JSON overrides, shows controls and sets hasTitleBar,
	 * hasResizeButton and fillScreen as a side effect; any exception, such as malformed JSON or a
	 * wrong value type, returns null, which addWindow treats as a failure.
	 */
	public final WindowManager.LayoutParams parseLayoutParams(String paramsJson) {
		// Set initial default values
		WindowManager.LayoutParams baseParams = new WindowManager.LayoutParams();
		// Type of the window: TYPE_APPLICATION_OVERLAY for floating windows
		baseParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		// TYPE_APPLICATION_OVERLAY exists only from API 26, so older releases fall back to
		// TYPE_PHONE.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			baseParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		// Pixel format of the window: RGBA_8888
		baseParams.format = PixelFormat.RGBA_8888;
		// Set the initial position
		baseParams.gravity = Gravity.START | Gravity.TOP;
		// Flags: NOT_FOCUSABLE for windows that do not get input focus; KEEP_SCREEN_ON
		// keeps the screen on while the window is shown
		baseParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		try {
			JSONObject params = new JSONObject(paramsJson);

			// Parse parameters from JSON object
			// Set window size if specified
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				baseParams.width = params.getInt(StringDecoder.decode(new byte[]{}, ""));
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				baseParams.height = params.getInt(StringDecoder.decode(new byte[]{}, ""));
			}
			// Set window position if specified
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				baseParams.x = params.getInt(StringDecoder.decode(new byte[]{}, ""));
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				baseParams.y = params.getInt(StringDecoder.decode(new byte[]{}, ""));
			}
			// Override default format if specified
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				baseParams.format = params.getInt(StringDecoder.decode(new byte[]{}, ""));
			}
			// Override default gravity if specified
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				baseParams.gravity = params.getInt(StringDecoder.decode(new byte[]{}, ""));
			}
			// Set window transparency (0.0 to 1.0)
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				baseParams.alpha = (float) params.getDouble(StringDecoder.decode(new byte[]{}, ""));
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				// A flags value from JSON replaces the defaults completely; the title-bar and
				// full-screen flags below are still ORed on top of it.
				baseParams.flags = params.getInt(StringDecoder.decode(new byte[]{}, ""));
			}

			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				rootView.setBackgroundColor(params.getInt(StringDecoder.decode(new byte[]{}, "")));
			}
			// 背景图
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				String imgfile = params.getString(StringDecoder.decode(new byte[]{}, ""));
				// A null drawable leaves any background color set just above in place.
				Drawable bg = AppFileManager.getInstance().loadDrawable(imgfile);
				if (bg != null) {
					rootView.setBackground(bg);
				}
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				params.getBoolean(StringDecoder.decode(new byte[]{}, ""));
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				params.getBoolean(StringDecoder.decode(new byte[]{}, ""));
			}
			// 根据 JSON 数据动态添加/修改页面元素
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				// The title bar gets the drag listener, so dragging the bar is how a title-bar
				// window is moved.
				boolean isTitle = params.getBoolean(StringDecoder.decode(new byte[]{}, ""));
				if (isTitle) {
					titleBar.setVisibility(View.VISIBLE);
					hasTitleBar = true;
					titleBar.setOnTouchListener(dragTouchListener);
					if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
						titleBar.setBackgroundColor(params.getInt(StringDecoder.decode(new byte[]{}, "")));
					}
					if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
						titleText.setTextColor(params.getInt(StringDecoder.decode(new byte[]{}, "")));
					}
					if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
						titleText.setText(params.getString(StringDecoder.decode(new byte[]{}, "")));
					}
					if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
						// A bad text size is ignored on its own instead of failing the whole
						// parse.
						try {
							int textSize = params.getInt(StringDecoder.decode(new byte[]{}, ""));
							titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
						} catch (Exception e) {
						}
					}
					// Forces RGBA_8888 even if JSON gave a format; FLAG_NOT_TOUCH_MODAL lets
					// touches outside the window reach windows behind it, and
					// SOFT_INPUT_ADJUST_RESIZE resizes the window when the keyboard shows.
					baseParams.format = PixelFormat.RGBA_8888;
					baseParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
					baseParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				}
			}
			// Without a title bar the window is laid out in full screen coordinates and may extend
			// past the screen bounds.
			if (!hasTitleBar) {
				// 无标题栏时窗口铺满整个屏幕
				if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(Build.MANUFACTURER)) {
					baseParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
				}
				baseParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

				// 悬浮窗口全屏显示
				if (baseParams.width == ViewGroup.LayoutParams.MATCH_PARENT
						|| baseParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
					Point displaySize = SystemUtils.getScreenSize(rootView.getContext());
					baseParams.width = displaySize.x;
					baseParams.height = displaySize.y;
					fillScreen = true;
				}
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				boolean hasClose = params.getBoolean(StringDecoder.decode(new byte[]{}, ""));
				if (hasClose) {
					closeButton.setVisibility(View.VISIBLE);
					// Tinted white by default; a color given in JSON replaces the tint.
					closeButton.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.white),
							PorterDuff.Mode.SRC_IN);
					if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
						int closeColor = params.getInt(StringDecoder.decode(new byte[]{}, ""));
						closeButton.setColorFilter(closeColor, PorterDuff.Mode.SRC_IN);
					}
					closeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								// A click asks the listener to close the window; this class does
								// not remove the view itself here.
								eventListener.onWindowClose(windowId);
							} catch (Exception ex) {
							}
						}
					});
				}
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				boolean hasToggle = params.getBoolean(StringDecoder.decode(new byte[]{}, ""));
				if (hasToggle && toggleButton != null) {
					toggleButton.setVisibility(View.VISIBLE);
				}
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				int toggleColor = params.getInt(StringDecoder.decode(new byte[]{}, ""));
				if (toggleButton != null) {
					toggleButton.setButtonTintList(ColorStateList.valueOf(toggleColor));
				}
			}
			if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
				boolean hasResize = params.getBoolean(StringDecoder.decode(new byte[]{}, ""));
				if (hasResize) {
					resizeButton.setVisibility(View.VISIBLE);
					hasResizeButton = true;
					// Only a visible resize button gets the resize listener, so resizing is
					// possible only when JSON enabled it.
					resizeButton.setOnTouchListener(resizeTouchListener);
					resizeButton.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.white),
							PorterDuff.Mode.SRC_IN);
					// Apply tint color if provided
					if (params.has(StringDecoder.decode(new byte[]{}, ""))) {
						int resizeColor = params.getInt(StringDecoder.decode(new byte[]{}, ""));
						resizeButton.setColorFilter(resizeColor, PorterDuff.Mode.SRC_IN);
					}
				}
			}
			// 展开/折叠按钮
			if (toggleButton != null) {
				toggleButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// By the time onClick runs the CheckBox has already flipped; unchecked
						// saves the current height and shrinks to the title bar, checked restores
						// it, e.g. 600 px with a 48 px bar collapses to 48 and expands back to
						// 600.
						if (!toggleButton.isChecked()) {
							savedHeight = rootView.getHeight();// 保存当前高度
							layoutParams.height = titleBar.getHeight();
							panel.setVisibility(View.GONE);
						} else {
							layoutParams.height = savedHeight;
							panel.setVisibility(View.VISIBLE);
						}
						try {
							windowManager.updateViewLayout(rootView, layoutParams);
							if (surface != null) {
								eventListener.onWindowSizeChange(windowId, layoutParams.width,
										layoutParams.height);
							}
						} catch (Exception e) {
							Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), e);
						}
					}
				});
			}
		} catch (Exception e) {
			// Log the exception if JSON parsing fails
			Log.w(TAG, StringDecoder.decode(new byte[]{}, ""), e);
			// The null return is the failure signal addWindow checks for.
			return null;
		}

		// Return the LayoutParams with combined default and specified values
		return baseParams;
	}

	/**
	 * Re-reads the screen size and moves the window to 0,0; updatePosition applies the new size
	 * along with the position.
	 */
	public void resetToScreenSize() {
		if (fillScreen) {
			Point displaySize = SystemUtils.getScreenSize(rootView.getContext());
			layoutParams.width = displaySize.x;
			layoutParams.height = displaySize.y;
			updatePosition(0, 0);
		}
	}

	/**
	 * Must run before any other method that touches layoutParams; on null params or an addView
	 * exception it reports onWindowCreateFailed and returns false, and SystemUtils.onWindowAdded
	 * runs only after a successful add.
	 */
	public boolean addWindow(String params) {
		layoutParams = parseLayoutParams(params);
		// 无效的参数
		if (layoutParams == null) {
			try {
				eventListener.onWindowCreateFailed(windowId, StringDecoder.decode(new byte[]{}, ""));
			} catch (Exception e) {
			}
			return false;
		}

		try {
			windowManager.addView(rootView, layoutParams);
			SystemUtils.onWindowAdded();
		} catch (Exception e) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
			try {
				eventListener.onWindowCreateFailed(windowId, e.toString());
			} catch (Exception e2) {
			}
			return false;
		}
		return true;
	}

	public void updatePosition(int x, int y) {
		layoutParams.x = x;
		layoutParams.y = y;
		try {
			// Attaches the view if it is not yet in the WindowManager and updates it otherwise, so
			// this call can also show a detached window.
			if (rootView.getParent() == null) {
				windowManager.addView(rootView, layoutParams);
			} else {
				windowManager.updateViewLayout(rootView, layoutParams);
			}
		} catch (Exception e) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
		}
	}

	public boolean onWindowCommand(int cmd, long windowId, String args) {
		// Command 1 re-shows only the title bar and resize button that parsing enabled; command 2
		// hides the keyboard and restores non-focusable flags through onInputDismissed; other
		// values do nothing, and the result is always true.
		if (cmd == 1) {
			if (hasTitleBar)
				titleBar.setVisibility(View.VISIBLE);
			if (hasResizeButton)
				resizeButton.setVisibility(View.VISIBLE);
		} else if (cmd == 2) {
			if (textureView != null) {
				textureView.hideKeyboard();
				onInputDismissed();
			}
		}
		return true;
	}

	// Clean up resources when the window is destroyed
	public void release() {
		// Surface release and view removal sit in separate try blocks, so a failure in one still
		// lets the other run.
		try {
			if (surface != null) {
				surface.release();
				surface = null;
			}
		} catch (Exception e) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
		}
		try {
			if (rootView.getParent() != null) {
				windowManager.removeView(rootView);
			}
		} catch (Exception e) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		int action = event.getAction();
		// getUnicodeChar gives 0 for keys that produce no character, and the listener receives
		// that 0.
		int character = event.getUnicodeChar();
		try {
			eventListener.onKey(windowId, action, keyCode, character);
		} catch (Exception e) {

		}
		// Returning false leaves the key for the view's own default handling as well.
		return false;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Wraps the texture in a Surface that the listener draws into, sized by the width and
		// height reported here.
		this.surface = new Surface(surface);
		try {
			eventListener.onWindowCreate(windowId, this.surface, width, height);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The Surface wrapper is released before the listener is told, so the listener must not
		// draw into it during onWindowDestroy.
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		try {
			eventListener.onWindowDestroy(windowId);
		} catch (Exception e) {

		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		try {
			eventListener.onWindowSizeChange(windowId, width, height);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The view size goes along with the view-local coordinates so the receiver can map the
		// touch point to its own resolution.
		int w = view.getWidth();
		int h = view.getHeight();
		int action = event.getAction();
		// Only plain down, move, cancel and up reach the listener; multi-touch pointer actions
		// carry other action values and are dropped.
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				try {
					eventListener.onTouchEvent(windowId, event.getAction(), x, y, w, h);
				} catch (Exception e) {
				}
				break;
		}
		// Consumes every touch, including those not forwarded.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
