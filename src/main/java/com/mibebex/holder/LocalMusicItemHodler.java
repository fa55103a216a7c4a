/*
 * Binds one MusicEntity into a numbered list row showing rank, song and singer. refreshView shows
 * the playing animation in place of the rank only when PlayerManager reports playback and the
 * static mMusicEntity has the same song name as this row; updatePlayState performs the swap
 * through UIUtils.runOnMainThread.
 */
package com.mibebex.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.MusicEntity;
import com.mibebex.player.PlayerManager;
import com.mibebex.util.UIUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * @Description: 本地音乐
 */

public class LocalMusicItemHodler extends BaseHolder<MusicEntity> implements View.OnClickListener {

    public static final int TYPE_SELECT_RING = 0;//选择铃声
    public static final int TYPE_CHANGE_RING = 1;//更换铃声

    public TextView tv_rank;
    public TextView tv_ring_name;
    public TextView tv_ring_singer;
    public ImageView iv_play;
    public TextView tv_select_ring;
    public TextView tv_update_ring;
    /**
     * The track the list last started, shared by every row; LocalMusicListView sets it.
     */
    public static MusicEntity mMusicEntity;

    public LocalMusicItemHodler(View contentView, int type) {
        super(contentView);
    }

    @Override
    protected void initView() {
        iv_play = getViewById(R.id.iv_play);
        tv_rank = getViewById(R.id.tv_rank);
        tv_ring_name = getViewById(R.id.tv_ring_name);
        tv_ring_singer = getViewById(R.id.tv_ring_singer);

        tv_select_ring = getViewById(R.id.tv_select_ring);
        tv_update_ring = getViewById(R.id.tv_update_ring);

    }

    @Override
    protected void refreshView() {
        // Positions are zero-based, so the row at position 0 shows rank 1.
        tv_rank.setText("" + (position + 1));
        tv_ring_name.setText(data.getSong());
        tv_ring_singer.setText(data.getSinger());

        if (PlayerManager.getInstance().isPlaying()) {
            // Matching compares song name strings, so two rows with identical titles both show the
            // animation while that track plays.
            updatePlayState(mMusicEntity != null && mMusicEntity.getSong().equals(data.getSong()));
        } else {
            updatePlayState(false);
        }
    }

    @Override
    public void onClick(View v) {

    }


    public void updatePlayState(final boolean isPlaying) {
        UIUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (isPlaying) {
                    iv_play.setVisibility(View.VISIBLE);
                    tv_rank.setVisibility(View.GONE);
                    // Glide loads the btn_playing resource as an animated GIF into the icon,
                    // caching its source data on disk.
                    Glide.with(UIUtils.getContext()).load(R.drawable.btn_playing).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_play);
                } else {
                    iv_play.setVisibility(View.GONE);
                    tv_rank.setVisibility(View.VISIBLE);
                    // Resetting to the static play image replaces a GIF left from an earlier bind,
                    // since RecyclerView reuses holders for other tracks.
                    iv_play.setImageResource(R.drawable.btn_play);
                }
            }
        });

    }
}
