/*
 * Binds a list of RingEntity items to a UserCrbtListView: initView looks the list view up once,
 * and each refreshView hands it the holder's current data.
 */
package com.mibebex.holder.mine;

import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.ui.view.listview.UserCrbtListView;

import java.util.List;

public class VIPContentHolder extends BaseHolder<List<RingEntity>> {

    private UserCrbtListView lv_crbt_list;

    public VIPContentHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initView() {
        lv_crbt_list = getViewById(R.id.lv_crbt_list);
    }

    @Override
    protected void refreshView() {
        lv_crbt_list.setData(data);
    }

}
