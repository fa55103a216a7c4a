/*
 * Shows a detail header image for whichever entity type it receives. Its data field is untyped, so
 * refreshView picks the image source by checking the runtime type.
 */
package com.mibebex.holder.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.TagEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.util.ImageLoader;

public class ClassifyHeaderHolder extends BaseHolder {
    private ImageView iv_detail_header;
    private TextView tv_detail_title;

    public ClassifyHeaderHolder(View rootView) {
        super(rootView);
    }

    @Override
    protected void initView() {
        iv_detail_header = (ImageView) getViewById(R.id.iv_detail_header);
        tv_detail_title = (TextView) getViewById(R.id.tv_detail_title);
    }

    @Override
    protected void refreshView() {
        // A TagEntity's value is used directly as the image source.
        if(data instanceof TagEntity) {
            TagEntity t = (TagEntity) data;
            ImageLoader.getInstance().loadDetailHeaderImage(t.getValue(), iv_detail_header);
        } else if(data instanceof PartEntity) {
            // A PartEntity uses its synopsis info as the image source. Any other data type leaves
            // the header untouched.
            PartEntity p = (PartEntity) data;
            ImageLoader.getInstance().loadDetailHeaderImage(p.getSynopsis().getSinfo(), iv_detail_header);
        }
    }
}
