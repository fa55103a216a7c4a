/*
 * Shows a grid of category items, each with a picture, a name and, when enabled, an update date
 * that appears only if the category changed after the user last opened it. The caller passes the
 * list and the show-date flag through setAdapter, which wraps them in InnerAdapter.
 * notifyDataSetChanged then refreshes that same adapter. For each cell, getView looks up the
 * stored copy of the category by pid in the local database to read its last click time before
 * deciding whether to show the date.
 */
package com.mibebex.ui.view.gridview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.db.dao.PartEntityDao;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.manager.DBManager;
import com.mibebex.util.DateUtil;
import com.mibebex.util.ImageLoader;
import com.mibebex.util.LogUtil;

import java.util.Date;
import java.util.List;

/**
 * gridView
 */
public class ClassGridView extends GridView {

    public ClassGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * The AT_MOST spec with the largest size a MeasureSpec can hold (its top two bits carry the
     * mode) lets the grid measure every row. The grid then takes the full height of its content
     * instead of scrolling by itself.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private InnerAdapter adapter;

    /**
     * A null list is ignored and the previous adapter, if any, stays in place; any non-null list
     * gets a new adapter.
     */
    public void setAdapter(List<PartEntity> partInfos, final boolean isCanShowTime) {
        if (partInfos != null) {
            adapter = new InnerAdapter(partInfos, isCanShowTime);
            setAdapter(adapter);
        }
    }

    /**
     * Does nothing until setAdapter has been given a non-null list.
     */
    public void notifyDataSetChanged() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class InnerAdapter extends BaseAdapter {
        private List<PartEntity> partInfos;
        private boolean isCanShowTime;

        public InnerAdapter(List<PartEntity> partInfos, boolean isCanShowTime) {
            this.partInfos = partInfos;
            this.isCanShowTime = isCanShowTime;
        }

        @Override
        public int getCount() {
            return partInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return partInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell is inflated on every call and convertView is not read, so each bind runs the
         * database query below again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = View.inflate(getContext(),
                    R.layout.n_class_recommend_item_view, null);
            TextView tvTitle = (TextView) view
                    .findViewById(R.id.tv_class_recommend_item_title);
            TextView tvTime = (TextView) view
                    .findViewById(R.id.iv_u_time);
            ImageView ivImg = (ImageView) view
                    .findViewById(R.id.iv_class_item_img);
            PartEntity classBean = partInfos.get(position);
            String uTime = classBean.getUtime();//铃声更新时间
            String clickTime = "";
            if(classBean.getPid() != null) {
                // Only the first row matching the pid is used; with no match clickTime stays empty
                // and counts as 0 below.
                List<PartEntity> partEntities = DBManager.getInstance().getDaoSession(true).getPartEntityDao().queryBuilder().where(PartEntityDao.Properties.Pid.eq(classBean.getPid())).build().list();
                if(partEntities != null && partEntities.size() > 0) {
                  clickTime += partEntities.get(0).getLastClickTime();  //上次点击时间
                }
            }

            if(uTime == null) {
                uTime = "";
            }
            // The date shows only when uTime, a millisecond timestamp, is later than the last
            // click. For example, uTime 2000 with click 1500 shows it, and 1500 with 1500 hides
            // it. A category never clicked counts as clicked at 0.
            if(isCanShowTime && !TextUtils.isEmpty(uTime)) {
                // If either value fails to parse, the exception is logged and tvTime keeps the
                // visibility it was inflated with.
                try {
                    long uTimeMs = Long.parseLong(uTime);
                    long clickTimeMs = TextUtils.isEmpty(clickTime) ? 0 : Long.parseLong(clickTime);
                    if(uTimeMs > clickTimeMs) {
                        tvTime.setVisibility(VISIBLE);
                        tvTime.setText("" + DateUtil.formatDateYMD(new Date(uTimeMs)));
                    } else {
                        tvTime.setVisibility(GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtil.e(e.getMessage());
                }
            } else {
                tvTime.setVisibility(GONE);
            }
            ImageLoader.getInstance().loadClassifyImage(null, classBean.getPicpath(), ivImg);
            if (classBean != null)
                tvTitle.setText(classBean.getName());

            return view;
        }

    }
}
