/*
 * Base for the app's dialogs. onCreate calls init, which inflates the subclass layout, caches the
 * window and its layout params, lets setParams size and place the window, then calls initView so
 * subclasses can look up and wire their views. dialogWindow and params stay null until onCreate
 * runs.
 */
package com.mibebex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mibebex.util.ActivityCollection;
import com.mibebex.util.UIUtils;

/**
 * 对话框基类
 */

public abstract class BaseDialog extends AppCompatDialog {
    protected Window dialogWindow;
    protected WindowManager.LayoutParams params;

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化对话框
     */
    protected void init() {
        // The content view must be set before initView runs, or findViewById inside it finds
        // nothing.
        setContentView(getLayoutId());

        dialogWindow = getWindow();
        params = dialogWindow.getAttributes();

        //设置对话框的位置和大小
        setParams();

        //初始化View
        initView();
    }

    /**
     * 设置对话框的位置和大小
     */
    protected void setParams() {
        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics dm = UIUtils.getMetrics(ActivityCollection.getInstance().getCurrentActivity());
        // The width is 85 percent of the current activity's screen width; for example, a screen
        // 1080 px wide gives 918 px.
        params.width = (int) (dm.widthPixels * 0.85);

        dialogWindow.setAttributes(params);
    }

    /**
     * 获取layout id
     */
    protected abstract int getLayoutId();

    /**
     * 获取View
     */
    protected <T extends View> T getViewById(int id) {
        // Unchecked cast: the caller's target type decides T, and a view of another type fails
        // with ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    /**
     * 初始化View
     */
    protected abstract void initView();
}
