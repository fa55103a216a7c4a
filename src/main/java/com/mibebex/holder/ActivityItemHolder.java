/*
 * Binds one ActivityEntity into a list row. initView, called from the BaseHolder constructor,
 * looks up the title and image views; refreshView, called on each non-null setData, shows the
 * entity name and hands its logo path and the image view to ImageLoader.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ActivityEntity;
import com.mibebex.util.ImageLoader;

/**
 * @Description: 活动item
 */

public class ActivityItemHolder extends BaseHolder<ActivityEntity> {

    private TextView tv_act_title;
    private ImageView iv_act_img;

    public ActivityItemHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        tv_act_title = getViewById(R.id.tv_act_title);
        iv_act_img = getViewById(R.id.iv_act_img);
    }

    @Override
    protected void refreshView() {
        tv_act_title.setText(data.getName());

        ImageLoader.getInstance().loadActivityListImage(data.getLogopath(),iv_act_img);
    }
}
