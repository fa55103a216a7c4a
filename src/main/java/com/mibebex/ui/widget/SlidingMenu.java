/*
 * Lays out a full-screen content pane beside a menu pane 30% of the screen wide and scrolls
 * between them horizontally. On finger release it snaps fully onto the menu or back to the
 * content.
 */
package com.mibebex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.mibebex.util.ScreenUtil;

public class SlidingMenu extends HorizontalScrollView {

    private int       mScreenWidth;
    private int       mMenuWidth;
    private static final float radio = 0.3f;
    private boolean   once = true;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * 获得屏幕宽度
         */
        mScreenWidth = ScreenUtil.getScreenWidth(context);
        // A 1080-pixel screen, for example, gives a 324-pixel menu.
        mMenuWidth = (int) (mScreenWidth * radio);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (once) {
            // Expects one LinearLayout child holding the content first and the menu second, and
            // writes their widths only on the first measure pass.
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            wrapper.getChildAt(0).getLayoutParams().width = mScreenWidth;
            wrapper.getChildAt(1).getLayoutParams().width = mMenuWidth;
            once = false;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:

                int scrollX = getScrollX();
                // 弹回去 平滑的滚动
                if (Math.abs(scrollX) > mMenuWidth / 2) {
                    this.smoothScrollTo(mMenuWidth, 0);
                } else {
                    this.smoothScrollTo(0, 0);
                }
                // Returning without calling super skips the view's own fling handling on release,
                // so only the snap moves the view.
                return true;
        }
        return super.onTouchEvent(ev);
    }


}
