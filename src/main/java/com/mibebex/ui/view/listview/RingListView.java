/*
 * Plays rings from the tapped row through the shared PlayerManager and redraws the list as
 * playback changes. onItemClick drops taps that come too close together and hands the row to
 * selectItem, which starts playback unless that ring is already playing, logs the tap under
 * pageName, and installs a play listener. Subclasses pick the row type through getRingItemType,
 * which also decides whether taps play at all.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.RingItemHolder;
import com.mibebex.manager.LogReportManager;
import com.mibebex.player.OnPlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;

import java.util.List;

public abstract class RingListView extends BaseListView<RingEntity> {
    /**
     * Both default to empty strings, so reports and play calls made before the setters run carry
     * empty values.
     */
    private String pageName = "";
    private String ringLibraryType = "";
    /**
     * Last row and ring that started playing; the first selectItem call fills them and each new
     * playback replaces them.
     */
    RingItemHolder holder;
    RingEntity ringEntity;

    public RingListView(Context context) {
        super(context);
    }

    public RingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getRingLibraryType() {
        return ringLibraryType;
    }

    public void setRingLibraryType(String ringLibraryType) {
        this.ringLibraryType = ringLibraryType;
    }

    @Override
    protected void init() {
        super.init();
        // A 0.6 dp line in the ring_item_line color separates the rows; dip2px turns the dp value
        // into pixels.
        setDivider(new ColorDrawable(UIUtils.getCoclor(R.color.ring_item_line)));
        setDividerHeight(UIUtils.dip2px(0.6f));
    }

    private long lastClickTime;
    @Override
    protected void onItemClick(View view, int position, List<RingEntity> data) {
        // Subclasses returning TYPE_USER_CRBT_LIST ignore row taps entirely, so nothing plays from
        // those lists.
        if (getRingItemType() == RingItemHolder.TYPE_USER_CRBT_LIST) {
            return;
        }
        Object tag = view.getTag();
        if (tag != null && tag instanceof RingItemHolder) {
            long now = System.currentTimeMillis();
            // A tap within 700 ms of the previous one is dropped but still resets the timer, so
            // taps at 0, 500 and 1000 ms start playback only once.
            if ((now - lastClickTime) < 700) {
                lastClickTime = now;
                return;
            }
            lastClickTime = now;
            selectItem((RingItemHolder) tag, data.get(position));
            adapter.notifyDataSetChanged();
        }
    }

    public void selectItem(RingItemHolder holder, RingEntity ringEntity) {
        if (this.holder == null) {
            this.holder = holder;
        }
        if (this.ringEntity == null) {
            this.ringEntity = ringEntity;
        }
        // Playback starts only when nothing is playing or a ring with another id is playing;
        // retapping the ring that is already playing just reinstalls the listener. The
        // short-circuit keeps getRingEntity from being read while idle.
        if (!PlayerManager.getInstance().isPlaying() || !PlayerManager.getInstance().getRingEntity().getRingid().equals(ringEntity.getRingid())) {
            PlayerManager.getInstance().play(ringEntity, ringLibraryType);
            this.holder = holder;
            this.ringEntity = ringEntity;
            LogReportManager.getInstance().reportLog("click_play_ring", pageName, ringEntity.getRingid()+"|"+ringEntity.getName()+"|"+ringEntity.getSonger());
        }
        // Each call hands PlayerManager a new listener that redraws the list on start, reset,
        // completion and error and shows a toast on error; onPrepared and onStop only log.
        PlayerManager.getInstance().setPlayListener(new OnPlayListener() {
            @Override
            public void onStart() {
                LogUtil.e("ringlistview onStart==");
                notifyDataSetChanged();
            }

            @Override
            public void onPrepared(RingEntity ring) {
                LogUtil.e("ringlistview onPrepared==" + ring.getName());
            }

            @Override
            public void onStop() {
                LogUtil.e("ringlistview onStop==");
            }

            @Override
            public void onReset() {
                LogUtil.e("ringlistview onReset==");
                notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                LogUtil.e("ringlistview onComplete==");
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.e("ringlistview onError == throwable=" + throwable);
                UIUtils.showToast("铃音播放失败");
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected BaseHolder<RingEntity> getItemViewHolder() {
        View convertView = inflate(getContext(), R.layout.holder_ring_item_view, null);
        RingItemHolder ringItemHolder = new RingItemHolder(convertView, getRingItemType(), this);
        return ringItemHolder;
    }

    /**
     * Row type passed to every RingItemHolder; TYPE_USER_CRBT_LIST also turns off tap-to-play in
     * onItemClick.
     */
    protected abstract int getRingItemType();

    public List<RingEntity> getListData() {
        return data;
    }
}
