/*
 * Launch activity that stores the application context in SystemUtils, shows a checking message and
 * runs AdManager.checkAd on a worker thread. The worker turns an exception into a failed result
 * and hands the result to onChecked, which moves back to the UI thread to show a pass or fail
 * message. The activity closes itself on failure.
 */
package com.nx.nxprojit;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.advert.AdManager;
import app.keepalive.SystemUtils;

/**
 * 启动界面：交出应用上下文，在后台线程做授权检查。检查不通过或出错时提示并关闭；
 * 通过后只提示通过（后续界面不在本工程中）。
 */
public class MainActivity extends Activity {
    public static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads SystemUtils.getContext, such as AppFileManager or
        // ScriptController.
        SystemUtils.setContext(getApplicationContext());
        SystemUtils.showMessage(this, getString(R.string.start_checking));
        // The check runs off the main thread, so onCreate returns at once and the UI stays
        // responsive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean passed;
                try {
                    passed = AdManager.getInstance(getApplicationContext()).checkAd(false, null, false);
                } catch (Exception e) {
                    Log.w(TAG, "licence check failed", e);
                    passed = false;
                }
                onChecked(passed);
            }
        }, "licence-check").start();
    }

    public void onChecked(final boolean passed) {
        // Called from the worker thread, so showing messages and finishing are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (passed) {
                    SystemUtils.showMessage(MainActivity.this, getString(R.string.start_check_passed));
                } else {
                    SystemUtils.showMessage(MainActivity.this, getString(R.string.start_check_failed));
                    // A failed check closes the activity right after the message.
                    finish();
                }
            }
        });
    }
}
