// Stand-in for the youth banner library (1.4 API): a tap on a banner page, given by its position.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
