/*
 * Keeps one app-wide audio player that finds a ring's playable address, starts it on a shared
 * PlayerEngieImpl, and passes the engine's play and buffer events on to whichever listeners the UI
 * has set. play(RingEntity, String) resets the engine and stores the entity. It then takes the
 * address from the entity itself, a cached "<ringid>.temp" file, a database row or a
 * GetFileUrlList request, and hands it to play(String, String), which picks WAV or MP3 from the
 * entity's source. A phone-state listener registered in the constructor pauses playback when a
 * call rings or goes off hook. It resumes playback on idle only if it had been playing, using the
 * static UPDATE_PLAY_STOP_STATE flag.
 */
package com.mibebex.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mibebex.R;
import com.mibebex.data.cache.FileManager;
import com.mibebex.data.db.dao.RingEntityDao;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.FileUrlEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.manager.DBManager;
import com.mibebex.usecase.GetFileUrlList;
import com.mibebex.util.Constant;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetWorkUtils;
import com.mibebex.util.UIUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class PlayerManager {
    /**
     * Created lazily by getInstance, so every caller shares one engine and one current ring.
     */
    private static PlayerManager instance = null;
    private PlayerEngieImpl playerEngie;
    private OnBufferListener mOnBufferListener;
    private OnPlayListener mOnPlayListener;
    private RingEntity ringEntity;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    /**
     * Set only when a ringing or off-hook call interrupts running playback, and cleared once
     * playback restarts on idle. It is public and static, so other code can read or change it.
     */
    public static boolean UPDATE_PLAY_STOP_STATE = false;

    private PlayerManager() {
        // The engine gets the same FileManager cache directory in which play(RingEntity, String)
        // looks for "<ringid>.temp" files.
        playerEngie = new PlayerEngieImpl(FileManager.getInstance().getCachePath());
        mTelephonyManager =(TelephonyManager) UIUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener=new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Checking the flag keeps an idle state from starting playback that was
                        // not running before the call.
                        if(playerEngie != null && UPDATE_PLAY_STOP_STATE) {
                            playerEngie.play();
                            UPDATE_PLAY_STOP_STATE = false;
                        }
                        break;
                    // Off hook and ringing are handled the same way: remember whether audio was
                    // playing, then pause, which is called even when nothing plays.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if(playerEngie != null){
                            if(playerEngie.isPlaying()){
                                UPDATE_PLAY_STOP_STATE = true;
                            }
                            playerEngie.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if(playerEngie != null){
                            if(playerEngie.isPlaying()){
                                UPDATE_PLAY_STOP_STATE = true;
                            }
                            playerEngie.pause();
                        }
                        break;
                }
            }
        };
        // Registered in the constructor, so call handling starts as soon as getInstance is first
        // called.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // The engine reports to these inner forwarders rather than to UI listeners, so the UI can
        // swap listeners with setPlayListener and setBufferListener at any time without touching
        // the engine.
        playerEngie.setOnPlayListener(new OnPlayListenerImpl());
        playerEngie.setOnBufferListener(new OnBufferListenerImpl());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Finds the address in this order: a non-empty playUrl starting with "/storage" or "http"
     * plays at once; an empty one is looked up in the database, then fetched from the network. A
     * non-empty address with neither prefix plays nothing, though the engine has already been
     * reset. For a network request, type "3" asks by springid and any other type by ringid.
     */
    public void play(final RingEntity entity, String type) {

        LogUtil.e("ringlistview player", "Play onComplete: playerEngie.isPlaying()=" + playerEngie.isPlaying());
        // Reset comes before ringEntity is replaced, so the previous ring is stopped before the
        // new one is stored.
        reset();
        ringEntity = entity;
        String playUrl = entity.getPlayUrl();
        if(TextUtils.isEmpty(playUrl)) {
            List<RingEntity> entities =
                    DBManager.getInstance().getDaoSession(true).getRingEntityDao().queryBuilder()
                            .where(RingEntityDao.Properties.Ringid.eq(ringEntity.getRingid()))
                            .list();
            // Only a single matching row is used. No match, or duplicate rows for the same ringid,
            // falls through to the network request.
            if (entities != null && entities.size() == 1) {
                String tempFile = entities.get(0).getPlayUrl();
                // The ringid is appended straight to the cache path with no separator added, so
                // the path is expected to end with one.
                String lockPath = FileManager.getInstance().getCachePath() + ringEntity.getRingid() + ".temp";
                File file = new File(lockPath);
                // A cached temp file takes priority over the stored address. Either choice is
                // written back to the entity, so its playUrl is no longer empty afterwards.
                if (file.exists()) {
                    ringEntity.setPlayUrl(lockPath);
                    play(lockPath, ringEntity.getRingid());
                } else {
                    ringEntity.setPlayUrl(tempFile);
                    play(tempFile, ringEntity.getRingid());
                }
            } else {

                // The loading toast is shown only on 2G or 3G; on other network types the request
                // runs without it.
                if (NetWorkUtils.getNetworkType() == NetWorkUtils.NETWORK_2G
                        || NetWorkUtils.getNetworkType() == NetWorkUtils.NETWORK_3G) {
                    UIUtils.showToast(R.string.loading_data);
                }

                // The first returned URL becomes the entity's play URL. The entity is stored with
                // insertOrReplace even when the list is empty, but playback starts only when a URL
                // came back and no later ring has been asked for meanwhile.
                new GetFileUrlList().execute(new DisposableObserver<DataEntity<FileUrlEntity>>() {

                    @Override
                    public void onNext(DataEntity<FileUrlEntity> dataEntity) {
                        List<FileUrlEntity> entities = dataEntity.getList();
                        if (entities != null && entities.size() > 0) {
                            entity.setPlayUrl(entities.get(0).getUrl());
                        }
                        DBManager.getInstance().getDaoSession(false).getRingEntityDao().insertOrReplace(entity);
                        if (entities != null && entities.size() > 0 && entity == ringEntity) {
                            play(entities.get(0).getUrl(), ringEntity.getRingid());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing plays, but ringEntity still holds the requested
                        // entity.
                        UIUtils.showToast("播放失败,换一首歌曲试试吧");
                    }

                    @Override
                    public void onComplete() {

                    }
                }, GetFileUrlList.Params.params(ringEntity.getSource(),
                        (!TextUtils.isEmpty(type) && type.equals("3")) ? ringEntity.getSpringid() : ringEntity.getRingid(),
                        type)
                );
            }
        } else if(playUrl.startsWith("/storage")) {
            // A local path and a remote URL take the same route; the engine receives the address
            // as is.
            play(playUrl, ringEntity.getRingid());
        } else if(playUrl.startsWith("http")) {
            play(playUrl, ringEntity.getRingid());
        }
    }

    /**
     * Requires ringEntity to be set, as play(RingEntity, String) does first. Source type 1, or
     * source USER_CRBT_LIST or USER_DIY_LIST, means WAV; everything else is MP3.
     */
    public void play(String path, String fileName) {
        // The ring id serves as the engine's file name.
        playerEngie.setFileName(fileName);
        playerEngie.setPlayUrl(path);
        PlayerEngieImpl.AudioType audioType = PlayerEngieImpl.AudioType.UNKNOWN;
        // Sourcetype is checked before source, so sourcetype 1 means WAV whatever the source is.
        if(ringEntity.getSourcetype() == 1){
            //该来源给的地址是wav格式
            audioType = PlayerEngieImpl.AudioType.WAV;
        } else if(ringEntity.getSource() == Constant.RingSourceType.USER_CRBT_LIST || ringEntity.getSource() == Constant.RingSourceType.USER_DIY_LIST) {
            //来源2和5走的wav格式地址队列
            audioType = PlayerEngieImpl.AudioType.WAV;
        } else {
            audioType = PlayerEngieImpl.AudioType.MP3;
        }
        playerEngie.setAudioType(audioType);
        playerEngie.setRingEntity(ringEntity);
        playerEngie.play();
    }
    /**
     * Always plays as WAV. It sets neither a file name nor a ring entity and does not reset the
     * engine first.
     */
    public void play(String path) {
        playerEngie.setPlayUrl(path);
        PlayerEngieImpl.AudioType audioType = PlayerEngieImpl.AudioType.UNKNOWN;
        audioType = PlayerEngieImpl.AudioType.WAV;
        playerEngie.setAudioType(audioType);
        playerEngie.play();
    }


    public void pause() {
        playerEngie.pause();
    }

    public void stop() {
        playerEngie.stop();
    }


    public void reset() {
        playerEngie.reset();
    }

    public boolean isPlaying() {
        return playerEngie.isPlaying();
    }


    /**
     * Null is accepted; the forwarders check for null before each call.
     */
    public void setBufferListener(OnBufferListener onBufferListener) {
        this.mOnBufferListener = onBufferListener;
    }

    public void setPlayListener(OnPlayListener onPlayListener) {
        this.mOnPlayListener = onPlayListener;
    }

    /**
     * Returns the last entity passed to play(RingEntity, String), even after stop, reset or a
     * failed fetch.
     */
    public RingEntity getRingEntity() {
        return ringEntity;
    }

    /**
     * Length in milliseconds as MediaPlayer reports it. Returns 0 for an empty path or when the
     * file cannot be opened or prepared; the player and the stream are released either way.
     */
    public static long getDuration(Context context, String path){
        long duration = 0;
        if(!TextUtils.isEmpty(path)){
            try {
                FileInputStream localFileInputStream = new FileInputStream(path);
                MediaPlayer localMediaPlayer = new MediaPlayer();
                try {
                    localMediaPlayer.setDataSource(localFileInputStream.getFD());
                    // MediaPlayer.prepare is synchronous, so this blocks the calling thread until
                    // the file is read.
                    localMediaPlayer.prepare();
                    duration = localMediaPlayer.getDuration();
                } finally {
                    // The player is released before the stream it reads from is closed.
                    localMediaPlayer.release();
                    localFileInputStream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;

    }

    /**
     * An inner (non-static) class, so each callback reads mOnPlayListener at the moment it fires
     * and uses whichever listener is set then.
     */
    public class OnPlayListenerImpl implements OnPlayListener {

        @Override
        public void onPrepared(RingEntity ringEntity) {

            if (mOnPlayListener != null) {
                mOnPlayListener.onPrepared(ringEntity);
            }
        }

        @Override
        public void onStart() {
            if (mOnPlayListener != null) {
                mOnPlayListener.onStart();
            }
        }

        @Override
        public void onStop() {
            LogUtil.e("playermanager", "OnPlayListenerImpl onStop==");
            if (mOnPlayListener != null) {
                mOnPlayListener.onStop();
            }
        }

        @Override
        public void onReset() {
            // With no parameter to shadow it, ringEntity here is the manager's field. In
            // onPrepared the parameter hides the field instead.
            if (ringEntity != null) {
                LogUtil.e("playermanager", "OnPlayListenerImpl onReset==" + ringEntity.getName());
            }

            if (mOnPlayListener != null) {
                mOnPlayListener.onReset();
            }
        }

        @Override
        public void onComplete() {
            LogUtil.e("player manager", "OnPlayListenerImpl onComplete==");
            if (mOnPlayListener != null) {
                mOnPlayListener.onComplete();
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e("playermanager", "OnPlayListenerImpl onError==" + error.getMessage());
            if (mOnPlayListener != null) {
                mOnPlayListener.onError(error);
            }
        }
    }

    /**
     * Same forwarding pattern as OnPlayListenerImpl, for buffering events sent to
     * mOnBufferListener.
     */
    public class OnBufferListenerImpl implements OnBufferListener {

        @Override
        public void onPrepared(RingEntity ringEntity) {
            LogUtil.e("player", "OnBufferListenerImpl onPrepared==ringEntity:" + ringEntity);
            if (mOnBufferListener != null) {
                mOnBufferListener.onPrepared(ringEntity);
            }
        }

        @Override
        public void onStart() {
            LogUtil.e("player", "OnBufferListenerImpl onStart==");
            if (mOnBufferListener != null) {
                mOnBufferListener.onStart();
            }
        }

        @Override
        public void onBuffering(long finish, long length) {
            // Progress values are passed on unchanged and, unlike the other callbacks, without
            // logging.
            if (mOnBufferListener != null) {
                mOnBufferListener.onBuffering(finish, length);
            }
        }

        @Override
        public void onComplete(RingEntity ringEntity) {
            LogUtil.e("player", "OnBufferListenerImpl onComplete==" + ringEntity);
            if (mOnBufferListener != null) {
                mOnBufferListener.onComplete(ringEntity);
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e("player", "OnBufferListenerImpl onError==" + error.getMessage());
            if (mOnBufferListener != null) {
                mOnBufferListener.onError(error);
            }
        }
    }


}
