// Stand-in for the MagicIndicator tab library: the mark (a View laid over the row of titles) that
// follows the pager from title to title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {

    /** The row holding the title views, whose bounds the indicator draws against. */
    void setTitleRow(ViewGroup row);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
