package com.mibebex.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.mibebex.R;

/**
 * One bottom tab of the home screen: the label is android:text and the icon android:drawableTop,
 * as on any TextView. The label takes the theme colour while the tab is selected; a state-list
 * icon follows the same selected state.
 */
public class BottomItemView extends AppCompatTextView {

    public BottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{context.getResources().getColor(R.color.theme_color),
                        context.getResources().getColor(R.color.solid_gray)}));
    }
}
