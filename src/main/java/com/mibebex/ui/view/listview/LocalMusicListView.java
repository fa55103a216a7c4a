/*
 * Abstract list of local music entries in which tapping a row starts that song through the shared
 * PlayerManager, or stops playback when the same song is playing. onItemClick takes the
 * LocalMusicItemHodler from the tapped row's tag and calls selectItem. selectItem debounces taps,
 * sets a play listener that refreshes the list on player events, and records the playing entry,
 * including in a static field of LocalMusicItemHodler. Subclasses choose the holder's item type
 * through getRingItemType.
 */
package com.mibebex.ui.view.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LocalMusicItemHodler;
import com.mibebex.player.OnPlayListener;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;

import java.util.List;

/**
 * 铃声列表
 * */
public abstract class LocalMusicListView extends BaseListView<MusicEntity> {
    public LocalMusicListView(Context context) {
        super(context);
    }

    public LocalMusicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        setDivider(new ColorDrawable(UIUtils.getCoclor(R.color.ring_item_line)));
        setDividerHeight(UIUtils.dip2px(0.6f));
    }



    @Override
    public void setData(List<MusicEntity> data){
        super.setData(data);
    }


    @Override
    protected void onItemClick(View view, int position, List<MusicEntity> data) {
        // Rows whose tag is not a LocalMusicItemHodler are ignored.
        Object object = view.getTag();
        if (object != null){
            if (object instanceof LocalMusicItemHodler){
                selectItem((LocalMusicItemHodler)object,data.get(position));
                adapter.notifyDataSetChanged();
            }
        }
    }


    private long lastClickTime;

    /**
     * 选中铃声
     */
    public void selectItem(LocalMusicItemHodler holder,MusicEntity musicEntity){
        long time = System.currentTimeMillis();
        // A tap within 500 ms of the previous tap is ignored but still moves lastClickTime. So
        // taps at 1000, 1300 and 1700 ms start only the first, since each later one is within 500
        // ms of the one before.
        if (time - lastClickTime < 500){

            lastClickTime = time;
            return;
        }
        lastClickTime = time;

        if (this.holder == null){
            this.holder =  holder;
        }
        if (this.ringEntity == null){
            this.ringEntity = musicEntity;
        }

        //播放
        PlayerManager.getInstance().setPlayListener(new OnPlayListener() {
            @Override
            public void onPrepared(RingEntity ringEntity) {

            }

            @Override
            public void onStart() {
                LogUtil.e("ringlistview onStart==");
                notifyDataSetChanged();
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

                LogUtil.e("ringlistview onError == throwable="+throwable);
                UIUtils.showToast("铃音播放失败");
                notifyDataSetChanged();
            }
        });
        // Resets only when the player is playing and the tapped entry has the same song as the one
        // this view last started. Otherwise it calls play with the tapped path and records the
        // entry as current.
        if (PlayerManager.getInstance().isPlaying() && mMusicEntity != null  && mMusicEntity.getSong().equals(musicEntity.getSong())){
            PlayerManager.getInstance().reset();
        }else{
            PlayerManager.getInstance().play(musicEntity.getPath());

            mMusicEntity = musicEntity;
            LocalMusicItemHodler.mMusicEntity = musicEntity;
            this.holder =  holder;
            this.ringEntity = musicEntity;
        }
    }

    LocalMusicItemHodler holder;
    MusicEntity ringEntity;

    private MusicEntity mMusicEntity;

    protected  abstract int getRingItemType();

    @Override
    protected BaseHolder<MusicEntity> getItemViewHolder() {
        return new LocalMusicItemHodler(LayoutInflater.from(getContext()).inflate(R.layout.holder_music_item_view,null),getRingItemType());
    }
}
