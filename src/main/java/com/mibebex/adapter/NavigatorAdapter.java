/*
 * Supplies MagicIndicator's CommonNavigator with one tab title per PartEntity and one line
 * indicator under the selected tab. Each title is a ScaleTransitionPagerTitleView that shows the
 * entity's title in grey and turns green when selected. Tapping a title moves the shared ViewPager
 * to that index. Because a title's index is used directly as the page number, the list order must
 * match the ViewPager's pages.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.mibebex.data.entity.PartEntity;
import com.mibebex.ui.widget.ScaleTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class NavigatorAdapter extends CommonNavigatorAdapter {

    public List<PartEntity> list;
    private ViewPager mViewPager;

    public NavigatorAdapter(List<PartEntity> list,ViewPager mViewPager) {
        this.list = list;
        this.mViewPager = mViewPager;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {

        // Declared as SimplePagerTitleView so its color setters can be called on the
        // ScaleTransitionPagerTitleView instance.
        SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setNormalColor(Color.parseColor("#444444"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#1DC363"));

        simplePagerTitleView.setText(list.get(index).getTitle());

        simplePagerTitleView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so each listener keeps its own tab position.
                        mViewPager.setCurrentItem(index);
                    }
                }
        );

        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(1);
        // Sizes are given in dp and converted to pixels for the context's density: 3 dp high, 23
        // dp wide, with a 1 dp corner radius. At density 2.0 the line is about 6 by 46 pixels.
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 23));
        indicator.setRoundRadius(UIUtil.dip2px(context, 1));
        // Different interpolators for the start and end edges make the line's two ends move at
        // different rates while it slides between tabs.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator());
        // A single opaque white is used for every tab position.
        indicator.setColors(Color.parseColor("#ffffffff"));
        return indicator;
    }
}
