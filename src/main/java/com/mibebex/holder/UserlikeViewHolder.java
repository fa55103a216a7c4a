/*
 * Binds a TEntity to the same row layout used for subject rows: a logo image, a time string and a
 * name.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.TEntity;
import com.mibebex.util.ImageLoader;

public class UserlikeViewHolder extends BaseHolder<TEntity> {

    private ImageView iv_subject_img;
    private TextView tv_subject_time_text;
    private TextView tv_subject_title_text;

    public UserlikeViewHolder(View rootView) {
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

        ImageLoader.getInstance().loadSubjectListImage(data.getPartlogo(), iv_subject_img);
        // parttime is shown exactly as stored, with no parsing or date formatting.
        tv_subject_time_text.setText(data.getParttime());
        tv_subject_title_text.setText(data.getPartname());
    }
}
