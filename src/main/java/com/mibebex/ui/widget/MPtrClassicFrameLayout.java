package com.mibebex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame declared in layouts or built in code; the header and handler are set by
 * the page (initPtrFrameLayout).
 */
public class MPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built in code, the frame never runs onFinishInflate, which is where it picks its content:
     * the given view becomes the content here.
     */
    public void setContentView(View content) {
        addView(content);
        mContent = content;
    }
}
