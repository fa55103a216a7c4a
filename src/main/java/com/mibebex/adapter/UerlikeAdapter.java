/*
 * Binds TEntity items to list rows, each showing an image, a title taken from getPartname and a
 * date taken from getRul_time. Rows are recycled through a ViewHodler stored as the view's tag.
 * Image fetching is handed to the shared ImageLoader, which receives the item's logo reference and
 * the target ImageView.
 */
package com.mibebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.TEntity;
import com.mibebex.util.DateUtil;
import com.mibebex.util.ImageLoader;

import java.util.Date;
import java.util.List;

public class UerlikeAdapter extends BaseAdapter {

    private List<TEntity> list;
    private Context context;

    public UerlikeAdapter(List<TEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // A new row is inflated only when no recycled view is supplied. Otherwise the cached
        // holder is reused and only the data below is rebound.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.subject_holder_view, null);

            hodler.iv_subject_img = (ImageView) convertView.findViewById(R.id.iv_subject_img);
            hodler.tv_subject_time_text = (TextView) convertView.findViewById(R.id.tv_subject_time_text);
            hodler.tv_subject_title_text = (TextView) convertView.findViewById(R.id.tv_subject_title_text);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }


        // getRul_time must be a decimal string of epoch milliseconds, such as "1700000000000".
        // Long.parseLong throws NumberFormatException on null, empty or non-numeric text before
        // DateUtil formats the date.
        hodler.tv_subject_time_text.setText(DateUtil.formatDateYMD(new Date(Long.parseLong(list.get(position).getRul_time()))));
        hodler.tv_subject_title_text.setText(list.get(position).getPartname());
        // Runs on every bind, including for recycled rows, so the ImageView is always handed the
        // current item's logo rather than keeping the previous one.
        ImageLoader.getInstance().loadSubjectListImage(list.get(position).getPartlogo(),hodler.iv_subject_img);


        return convertView;
    }

    /**
     * Holds the three views of one inflated row; its private fields are reachable from getView
     * because it is an inner class.
     */
    public class ViewHodler {
        private ImageView iv_subject_img;
        private TextView tv_subject_time_text;
        private TextView tv_subject_title_text;
    }
}
