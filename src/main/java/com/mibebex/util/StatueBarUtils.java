package com.mibebex.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mibebex.R;

/**
 * 状态栏工具类
 */
public class StatueBarUtils {

    /**
     * @param useThemeColor   true: the bar takes the theme colour and the content starts below
     *                        it; false: the bar is transparent and the content is laid out under
     *                        it (the caller then keeps its own top margin, as OpenBizActivity does)
     * @param drawsBackground true: the window draws the bar's background itself, so the colour
     *                        above applies; false: the bar is left as the theme made it
     */
    public static void setStatusBar(Activity activity, boolean useThemeColor, boolean drawsBackground) {
        if (!drawsBackground || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (useThemeColor) {
            window.setStatusBarColor(UIUtils.getCoclor(R.color.theme_color));
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
