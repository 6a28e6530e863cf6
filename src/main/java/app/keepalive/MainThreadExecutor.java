/*
 * Runs a Callable that returns a string on the main looper and blocks the calling thread until it
 * finishes. The result is passed back through a one-slot array and guarded by a CountDownLatch.
 */
package app.keepalive;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * 在主线程上执行任务并等待结果
 */
public class MainThreadExecutor {
    public static final String TAG = "MainThreadExecutor";

    /**
     * 在主线程执行 callable 并返回其结果；已在主线程时直接执行。任务抛出异常时返回 null
     */
    public String callOnMainThread(final Callable<String> callable) {
        // Running the task directly avoids posting to the main thread and then waiting on that
        // same thread, which would never finish.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return call(callable);
        }
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result[0] = call(callable);
                done.countDown();
            }
        });
        try {
            // Returning from await also makes the write to result[0] visible here after countDown.
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The returned value may then be null because the task
            // has not run yet.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /**
     * Any exception from the task is logged and turned into null.
     */
    public static String call(Callable<String> callable) {
        try {
            return callable.call();
        } catch (Exception e) {
            Log.w(TAG, "main thread call failed", e);
            return null;
        }
    }
}
