/*
 * Builds an update prompt from a layout and adds it straight to the WindowManager as its own
 * window instead of using a Dialog, with a window type that depends on whether the context is an
 * Activity. Callers chain setTitle, setVersion, setContent and setForceUpdate, set a listener,
 * then call show. Confirm swaps the buttons for a progress bar that setProgress updates and then
 * calls onConfirm; cancel removes the window and calls onCancel. An optional 20-second countdown
 * presses confirm by itself, and dismiss stops it before removing the view.
 */
package app.update.ui;

import app.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nx.nxprojit.R;

public class UpdateDialog {
    public static final String TAG = StringDecoder.decode(new byte[]{},
            "");
    public View dialogView;
    public Context context;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public TextView titleView;
    public TextView versionView;
    public TextView contentView;
    public ProgressBar progressBar;
    public TextView progressText;
    public LinearLayout buttonLayout;
    public Button cancelButton;
    public Button confirmButton;

    /**
     * When true, the cancel button is hidden and show() goes straight to the progress display.
     */
    public boolean forceUpdate = false;
    /**
     * Set only by dismissPermanently; a plain dismiss() leaves it false.
     */
    public boolean dismissed = false; // 是否已主动关闭
    public UpdateListener listener;
    /**
     * Guards show() and dismiss() so the view is never added or removed twice.
     */
    public boolean showing = false;
    public CountDownTimer countDownTimer;

    public UpdateDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Static accessors used by the anonymous CountDownTimer in startCountDown.
     */
    public static Button getConfirmButton(UpdateDialog dialog) {
        return dialog.confirmButton;
    }

    public static boolean isShowing(UpdateDialog dialog) {
        return dialog.showing;
    }

    /**
     * Runs from the constructor, so every view field is set before any setter runs; progress
     * starts hidden and the buttons visible.
     */
    public final void initViews() {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);

        titleView = dialogView.findViewById(R.id.tvTitle);
        versionView = dialogView.findViewById(R.id.tvVersion);
        contentView = dialogView.findViewById(R.id.tvUpdateContent);
        progressBar = dialogView.findViewById(R.id.progressBar);
        progressText = dialogView.findViewById(R.id.tvProgress);
        buttonLayout = dialogView.findViewById(R.id.llButtons);

        cancelButton = dialogView.findViewById(R.id.btnCancel);
        confirmButton = dialogView.findViewById(R.id.btnConfirm);

        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        // 设置按钮点击事件
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // 初始化WindowManager
        windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));

        // 设置布局参数
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        // 设置PixelFormat为透明
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // 根据上下文类型选择窗口类型
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            try {
                layoutParams.token = ((Activity) context).getWindow().getDecorView().getWindowToken();
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                // 设置背景变暗
                layoutParams.dimAmount = 0.6f;
            } catch (Exception e) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
        } else {
            // Other contexts get a system-level overlay type instead, since there is no Activity
            // window to attach to.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // 设置标志让弹窗不会影响其他触摸事件
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
    }

    // 链式调用方法
    public UpdateDialog setTitle(String title) {
        if (titleView != null) titleView.setText(title);
        return this;
    }

    public UpdateDialog setVersion(String version) {
        if (versionView != null) versionView.setText(version);
        return this;
    }

    public UpdateDialog setContent(String content) {
        if (contentView != null) contentView.setText(content);
        return this;
    }

    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        if (cancelButton != null) {
            cancelButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * The view is added only when it has no parent; if addView throws, showing stays false so a
     * later show() can try again.
     */
    public void show() {
        if (showing) return;
        try {
            if (dialogView.getParent() == null) {
                windowManager.addView(dialogView, layoutParams);
                showing = true;
                // A forced update shows the progress bar at once and hides the buttons, so there
                // is nothing to dismiss it with.
                if (forceUpdate) showProgress();
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            showing = false;
        }
    }

    public void dismiss() {
        if (!showing) return;
        // The timer is stopped first so its onFinish cannot click confirm after the view has been
        // removed.
        cancelCountDown();
        try {
            if (dialogView.getParent() != null) {
                windowManager.removeView(dialogView);
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""), e);
        } finally {
            // In the finally block, so showing is reset even when removeView throws.
            showing = false;
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(progress);
            // The text is the number followed by a fixed suffix.
            progressText.setText(progress + StringDecoder.decode(new byte[]{}, ""));
        }
    }

    public void startCountDown() {
        cancelCountDown();
        // 20 seconds with one tick per second; any earlier timer was cancelled above, so only one
        // runs at a time.
        countDownTimer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down: 15400 ms shows 15.
                long sec = millisUntilFinished / 1000;
                if (confirmButton != null) {
                    confirmButton.setText(StringDecoder.decode(new byte[]{}, "") + sec
                            + StringDecoder.decode(new byte[]{}, ""));
                }
            }

            @Override
            public void onFinish() {
                // Clicks confirm only if the dialog is still showing when time runs out.
                if (getConfirmButton(UpdateDialog.this) != null && isShowing(UpdateDialog.this)) {
                    getConfirmButton(UpdateDialog.this).performClick();
                }
            }
        }.start();
    }

    private void onCancelClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onConfirmClick(View v) {
        // The progress bar replaces the buttons before the listener runs, so the user cannot press
        // confirm or cancel again.
        showProgress();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Marks the dialog as closed for good before removing it, so isDismissed() reports true.
     */
    public void dismissPermanently() {
        dismissed = true;
        dismiss();
    }
}
