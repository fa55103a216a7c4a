/*
 * Shows a fixed grid of membership benefits, each cell an icon and a title. setData() builds one
 * VipGridBean per entry from three parallel resource arrays and hands the list to setData(List).
 * That method stores the list and installs a fresh VipGridAdapter that reads the stored field. All
 * three constructors only pass through to GridView.
 */
package com.mibebex.ui.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.VipGridBean;

import java.util.ArrayList;
import java.util.List;

public class VipGridView extends GridView {

    private List<VipGridBean> data;

    // 标题
    private int[] titles = new int[]{R.string.vip_grid_title_1, R.string.vip_grid_title_2,
            R.string.vip_grid_title_3,R.string.vip_grid_title_4, R.string.vip_grid_title_5, R.string.vip_grid_title_6};

    // 副标题
    private int[] subtitles = new int[]{R.string.vip_grid_subtitle_1, R.string.vip_grid_subtitle_2,
            R.string.vip_grid_subtitle_3,R.string.vip_grid_subtitle_4, R.string.vip_grid_subtitle_5, R.string.vip_grid_subtitle_6};

    private int vipGridImagRes[] = new int[]{R.drawable.user_login_icon_cailing, R.drawable.user_login_icon_download,
                                        R.drawable.user_login_icon_gift, R.drawable.user_login_icon_jianglijin, R.drawable.user_login_icon_vip,
                                        R.drawable.user_login_icon_litsen};


    public VipGridView(Context context) {
        super(context);
    }

    public VipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * AT_MOST with the largest MeasureSpec size makes the grid as tall as all its rows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * The loop runs over titles.length, so subtitles and vipGridImagRes need at least as many
     * entries. With six entries in each array, this yields six beans in array order.
     */
    public void setData() {
        Context context = getContext();
        List<VipGridBean> data = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            VipGridBean bean = new VipGridBean();
            bean.setTitle(context.getString(titles[i]));
            bean.setSubtitle(context.getString(subtitles[i]));
            bean.setImgRes(vipGridImagRes[i]);

            data.add(bean);
        }
        setData(data);

    }

    /**
     * A null list is ignored and the current data and adapter stay; otherwise a new adapter
     * replaces the old one.
     */
    public void setData(List<VipGridBean> data) {
        if (data == null) {
            return;
        }
        this.data = data;
        setAdapter(new VipGridAdapter());
    }


    /**
     * Reads the outer data field on every call, so it reflects the list last passed to setData.
     */
    class VipGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a fresh item view each time and binds the bean's image resource and title.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View itemView;
            VipGridBean bean = data.get(position);
            itemView = View.inflate(getContext(), R.layout.item_vip_grid, null);
            ImageView img = (ImageView) itemView.findViewById(R.id.iv_vip_image);
            TextView title = (TextView) itemView.findViewById(R.id.tv_vip_title);
            img.setImageResource(bean.getImgRes());
            title.setText(bean.getTitle());

            return itemView;
        }
    }

}
