/*
 * Binds a PartEntity to a detail header for ranking pages. It hides both the title and the image
 * at setup, and refreshView still loads the synopsis image.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoader;

public class RankHeaderHolder extends BaseHolder<PartEntity> {

    private ImageView iv_detail_header;
    private TextView tv_detail_title;

    public RankHeaderHolder(View rootView) {
        super(rootView);
    }

    @Override
    protected void initView() {
        tv_detail_title = (TextView) getViewById(R.id.tv_detail_title);
        iv_detail_header = (ImageView) getViewById(R.id.iv_detail_header);
        tv_detail_title.setVisibility(View.GONE);
        // Both views start GONE, so the loaded image is not seen unless something else changes
        // this visibility.
        iv_detail_header.setVisibility(View.GONE);
    }

    @Override
    protected void refreshView() {
        // getSynopsis() must be non-null, since its info is read directly.
        ImageLoader.getInstance().loadDetailHeaderImage(data.getSynopsis().getSinfo(), iv_detail_header);
    }
}
