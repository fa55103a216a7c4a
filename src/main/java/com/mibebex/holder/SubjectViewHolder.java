/*
 * Binds a PartEntity to a list row showing an image, a formatted date and a name. initView looks
 * up the three views, and refreshView fills them from the inherited data field.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.util.DateUtil;
import com.mibebex.util.ImageLoader;

import java.util.Date;

public class SubjectViewHolder extends BaseHolder<PartEntity>{

    private ImageView iv_subject_img;
    private TextView tv_subject_time_text;
    private TextView tv_subject_title_text;

    public SubjectViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    protected void initView() {
        iv_subject_img = (ImageView) getViewById(R.id.iv_subject_img);
        tv_subject_time_text = (TextView) getViewById(R.id.tv_subject_time_text);
        tv_subject_title_text = (TextView) getViewById(R.id.tv_subject_title_text);
    }

    @Override
    protected void refreshView() {

        ImageLoader.getInstance().loadSubjectListImage(data.getPicpath(), iv_subject_img);
        // utime is parsed as milliseconds since the epoch, for example "0" gives the epoch itself.
        // A null or non-numeric value throws NumberFormatException.
        tv_subject_time_text.setText(DateUtil.formatDateYMD(new Date(Long.parseLong(data.getUtime()))));
        tv_subject_title_text.setText(data.getName());
    }
}
