/*
 * Binds one ranking entry (a PartEntity) to a list row made of a cover image, a title and up to
 * three ring lines, which sit as children 1 onward of ll_top. initView looks the views up once,
 * and refreshView fills them each time the row is bound.
 */
package com.mibebex.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.util.ImageLoader;

import java.util.List;

public class RankItemHolder extends BaseHolder<PartEntity>{
    private ImageView iv_top_image;
    private TextView tv_top_name;
    private LinearLayout ll_top;
    private TextView tv_ring_first;
    private TextView tv_ring_second;
    private TextView tv_ring_third;

    public RankItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView() {
        iv_top_image = getViewById(R.id.iv_top_image);
        tv_top_name = getViewById(R.id.tv_top_name);
        tv_ring_first = getViewById(R.id.tv_ring_first);
        tv_ring_second = getViewById(R.id.tv_ring_second);
        tv_ring_third = getViewById(R.id.tv_ring_third);
        ll_top = getViewById(R.id.ll_top);
    }

    @Override
    protected void refreshView() {
        //加载封面
        ImageLoader.getInstance().loadRankListImage( data.getPicpath(), iv_top_image,ll_top);
        tv_top_name.setText("= " + data.getName() + " =");

        // Rows 1 to 3 are hidden first so that a recycled holder drops the lines of its previous
        // entry. This loop reads those children unconditionally, so ll_top needs at least four
        // children.
        for (int i = 0; i < 3; i++) {
            ll_top.getChildAt(i + 1).setVisibility(View.GONE);
        }
        List<RingEntity> ring = data.getRingEntities();
        if (ring != null) {
            // Rings beyond the last child of ll_top are skipped, so a list of five rings on a
            // four-child layout shows three. Each line reads like 1.Name - Singer, with nothing
            // after the dash when the singer is empty.
            for (int i = 0; i < ring.size(); i++) {
                // child 0 is not a ring row, so ring i goes to child i + 1
                if (i + 1 < ll_top.getChildCount()) {
                    final RingEntity data1 = ring.get(i);
                    ((TextView) ll_top.getChildAt(i + 1)).setText((i + 1) + "." + data1.getName() +" - "+ (TextUtils.isEmpty(data1.getSonger())? "":data1.getSonger()));
                    ll_top.getChildAt(i + 1).setVisibility(View.VISIBLE);
                }
            }
        }


    }
    private void getRingList(final String ringListid, final int offset, final int limit,final boolean isRefresh) {

    }
}
