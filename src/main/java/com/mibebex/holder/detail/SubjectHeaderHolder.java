/*
 * Fills a subject detail header from a PartEntity: a summary text and a header image. initView
 * looks up the views, and refreshView sets both from the inherited data field.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoader;

public class SubjectHeaderHolder extends BaseHolder<PartEntity> {
    private ImageView iv_detail_header;
    private TextView tv_detail_desc;
    private TextView tv_de;

    public SubjectHeaderHolder(View rootView) {
        super(rootView);
    }

    @Override
    protected void initView() {
        iv_detail_header = (ImageView) getViewById(R.id.iv_detail_header);
        tv_detail_desc = (TextView) getViewById(R.id.tv_detail_desc);
        tv_de = (TextView) getViewById(R.id.tv_de);
    }

    @Override
    protected void refreshView() {
        // The summary is set first, and the image source then comes from the synopsis, which must
        // be non-null.
        tv_detail_desc.setText(data.getSummary());
        ImageLoader.getInstance().loadDetailHeaderImage(data.getSynopsis().getSinfo(), iv_detail_header);
    }
}
