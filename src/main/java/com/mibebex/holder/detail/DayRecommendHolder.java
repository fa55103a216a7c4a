/*
 * Shows a daily recommendation as a header image only. The title view is hidden once at setup, and
 * refreshView loads the image from the entity's picture path.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoader;

public class DayRecommendHolder extends BaseHolder<DayRecommendDataEntity> {

    private ImageView iv_detail_header;
    private TextView tv_detail_title;

    public DayRecommendHolder(View rootView) {
        super(rootView);
    }

    @Override
    protected void initView() {
        iv_detail_header = (ImageView) getViewById(R.id.iv_detail_header);
        tv_detail_title = (TextView) getViewById(R.id.tv_detail_title);
        // Hidden in initView, so no refresh ever brings the title back.
        tv_detail_title.setVisibility(View.GONE);
    }

    @Override
    protected void refreshView() {
        // tenpicpath is the only entity field this header displays.
        ImageLoader.getInstance().loadDetailHeaderImage(data.getTenpicpath(), iv_detail_header);
    }
}
