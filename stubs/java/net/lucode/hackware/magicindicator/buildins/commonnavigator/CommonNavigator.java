// Stand-in for the MagicIndicator tab library: a horizontally scrollable row of the adapter's title
// views with its indicator laid under them. A page selection marks the selected title and scrolls
// it into view; page scrolling tells the two titles involved how far their pages have come in or
// gone out, and moves the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.Arrays;

/**
 * Puts the adapter's titles in a scrollable row with the indicator behind them, and passes each
 * selection and scroll step on to them. It scrolls the row only after a selection, smoothly
 * centring that title. The library by default scrolls the row along as the pager moves.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleRow;
    private IPagerIndicator indicator;
    private IPagerTitleView[] titles = new IPagerTitleView[0];
    /** How far each title's page is in, from 0 (out) to 1 (shown); NaN before the first scroll. */
    private float[] shown = new float[0];
    private float lastScroll;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content = new FrameLayout(context);
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleRow = new LinearLayout(context);
        content.addView(titleRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleRow.removeAllViews();
        if (indicator != null) {
            content.removeView((View) indicator);
        }
        int count = adapter.getCount();
        titles = new IPagerTitleView[count];
        shown = new float[count];
        Arrays.fill(shown, Float.NaN);
        for (int i = 0; i < count; i++) {
            titles[i] = adapter.getTitleView(getContext(), i);
            titleRow.addView((View) titles[i],
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            // The library gives an indicator a list of title positions; this stub gives it the row
            // itself.
            indicator.setTitleRow(titleRow);
            content.addView((View) indicator, 0,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.min(selected, Math.max(count - 1, 0)));
        onPageScrolled(selected, 0, 0);
    }

    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titles.length; i++) {
            if (i == position) {
                titles[i].onSelected(i, titles.length);
            } else {
                titles[i].onDeselected(i, titles.length);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                View title = titleRow.getChildAt(selected);
                if (title != null) {
                    int centre = (title.getLeft() + title.getRight()) / 2;
                    scrollView.smoothScrollTo(centre - scrollView.getWidth() / 2, 0);
                }
            }
        });
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float scroll = position + positionOffset;
        boolean leftToRight = scroll >= lastScroll;
        lastScroll = scroll;
        for (int i = 0; i < titles.length; i++) {
            float in = i == position ? 1 - positionOffset : i == position + 1 ? positionOffset : 0;
            if (in == shown[i]) {
                continue;
            }
            shown[i] = in;
            if (in == 1 || (i == position + 1 && in > 0)) {
                titles[i].onEnter(i, titles.length, in, leftToRight);
            } else {
                titles[i].onLeave(i, titles.length, 1 - in, leftToRight);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
