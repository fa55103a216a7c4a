/*
 * Pager tab title that, on top of its color change, scales between mMinScale and full size as the
 * tab is entered or left, and draws fake-bold text after onEnter until onLeave.
 */
package com.mibebex.ui.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

	private float mMinScale = 0.93f;

	public ScaleTransitionPagerTitleView(Context context) {
		super(context);
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {   // 入场

		super.onEnter(index, totalCount, enterPercent, leftToRight);
		// Scale grows linearly from mMinScale at enterPercent 0 to 1.0 at 1; with 0.93, a tab half
		// entered gets 0.965.
		setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
		setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
		getPaint().setFakeBoldText(true);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {  // 离场

		super.onLeave(index, totalCount, leavePercent, leftToRight);
		// Mirror of onEnter: leavePercent 0 keeps the scale at 1.0 and 1 brings it down to
		// mMinScale.
		setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
		setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
		getPaint().setFakeBoldText(false);
	}

	public float getMinScale() {
		return mMinScale;
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

}
