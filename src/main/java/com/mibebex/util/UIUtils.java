/*
 * Gathers app-wide UI helpers that reach resources through the application context AppContext
 * keeps. Toasts go through runOnMainThread, so they can be asked for from any thread.
 * hideSoftInput walks the context's wrapper chain to its Activity and falls back to
 * ActivityCollection's current one. Delayed tasks always post to a main-looper Handler.
 */
package com.mibebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mibebex.data.db.AppContext;

/**
 * UI 工具类：应用上下文、Toast、资源读取、尺寸换算和主线程调度
 */
public class UIUtils {

    /**
     * The application context, the instance AppContext.onCreate keeps.
     */
    public static Context getContext() {
        return AppContext.getInstance();
    }

    public static void showToast(final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    public static int getCoclor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static int dip2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
        return (int) (dp * density + 0.5f);
    }

    public static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Hides the soft keyboard from the window of the activity behind the context.
     */
    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        Activity activity = findActivity(context);
        if (imm == null || activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token; peekDecorView
        // gives null if the window has no decor yet.
        if (view == null) {
            view = activity.getWindow().peekDecorView();
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. An application context's base
        // is not a wrapper, so its chain ends without one and the current activity is used
        // instead.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ActivityCollection.getInstance().getCurrentActivity();
    }

    public static View inflate(int layoutId) {
        return View.inflate(getContext(), layoutId, null);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously, so the toast is shown before the
        // caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void executeDelayedTask(Runnable runnable, long delayMillis) {
        // Posts even when already on the main thread, so the task never runs inside this call.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
