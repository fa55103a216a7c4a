package com.mibebex.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout 工具类
 */
public class TabLayoutUtils {

    /**
     * Gives every tab the same width and the given left and right margins (dp), which narrows the
     * indicator under it. Call it after the tabs exist (after setupWithViewPager).
     */
    public static void setIndicatorMargin(TabLayout tabLayout, int leftDp, int rightDp) {
        // The TabLayout's only child is the strip that holds the tab views.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int left = UIUtils.dip2px(leftDp);
        int right = UIUtils.dip2px(rightDp);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }
}
