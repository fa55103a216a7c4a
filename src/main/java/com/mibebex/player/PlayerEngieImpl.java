/*
 * Plays one ring at a time from a local path or an http URL through Android's MediaPlayer,
 * reporting progress to an OnBufferListener and an OnPlayListener. Callers set the URL, ring
 * entity and listeners, then call play. play fires the start callbacks, launches a polling check
 * thread, and either builds the player at once for a local path or downloads the file on a static
 * three-thread pool. When the download finishes, onResponse builds and prepares a player and then
 * marks buffering COMPLETE; the check thread, seeing COMPLETE with a player, starts playback. The
 * buffer and play states are plain fields shared by the caller thread, the pool, the check thread
 * and MediaPlayer callbacks. reset sets both to RESET, interrupts the check thread and releases
 * the player.
 */
package com.mibebex.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.okhttp.OkHttpUtils;
import com.mibebex.data.okhttp.callback.FileCallBack;
import com.mibebex.player.audioinfo.AudioInfo;
import com.mibebex.player.audioinfo.Mp3Info;
import com.mibebex.player.audioinfo.WavInfo;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

public class PlayerEngieImpl implements PlayerEngie{
    /**
     * Replaced on each startPlay. The check thread calls start on whichever instance it holds when
     * it sees COMPLETE, and reset releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * A string starting with "http" is downloaded; anything else is handed to MediaPlayer directly
     * as a path.
     */
    private String playUrl;
    /**
     * Written from the caller, the pool, the check thread and MediaPlayer callbacks; the check
     * thread stops as soon as it reads ERROR.
     */
    private PlayState currentPlayState = PlayState.RESET;
    /**
     * The check thread starts playback once this reads COMPLETE; onResponse skips building a
     * player while it reads RESET.
     */
    private BufferState currentBufferState = BufferState.RESET;
    //音频格式
    private AudioType audioType = AudioType.UNKNOWN;
    //缓存对象
    private RingEntity ringEntity;
    private Thread downloadThread;
    /**
     * Updated by parseResponse from AudioInfo and compared there with the start threshold; reset
     * zeroes it and the check thread logs it.
     */
    private float bufferedDuration;
    private OnBufferListener bufferListener;
    private OnPlayListener playListener;
    /**
     * Joined to ring ids with no separator, e.g. cachePath "/cache/" and ring id 42 give
     * "/cache/42.temp".
     */
    private String cachePath;
    /**
     * Path of the downloaded temp file; the MediaPlayer error listener deletes whatever file it
     * names.
     */
    private String fileName;
    /**
     * Static, so every new engine replaces the pool that later download tasks are submitted to.
     */
    private static ExecutorService mFixedThreadExecutor ;
    /**
     * Holds only the latest check thread; reset interrupts this one.
     */
    private Thread checkThread;

    private int checkThreadRunCount;

    /**
     * 音频类型枚举
     */
    public enum AudioType {
        /**
         * Picked from the URL text by getAudioType; UNKNOWN means no duration estimate while
         * downloading.
         */
        WAV, MP3, UNKNOWN
    }

    public enum BufferState{STARTED, PREPARED, BUFFERING, COMPLETE, RESET,ERROR}
    public enum PlayState{STARTED,PREPARING,PREPARED,PLAYING,PAUSE,STOP,COMPLETE,RESET,ERROR}
    /**
     * Each construction starts a fresh three-thread pool and stores it in the static field.
     */
    public PlayerEngieImpl(String cachePath) {
        this.cachePath = cachePath;
        this.checkThreadRunCount = 0;
        mFixedThreadExecutor = Executors.newFixedThreadPool(3);
    }


    @Override
    public void play() {
        // States and start callbacks are published before the URL is checked. An empty URL
        // therefore still yields onStart followed by onError, and leaves both states at STARTED.
        currentPlayState=PlayState.STARTED;
        currentBufferState = BufferState.STARTED;
        if (bufferListener != null) {
            bufferListener.onStart();
        }
        if (playListener != null) {
            playListener.onStart();
        }
        if (TextUtils.isEmpty(playUrl)) {
            if (bufferListener != null) {
                bufferListener.onError(new Throwable("playUrl is null"));
            }
            if (playListener != null) {
                playListener.onError(new Throwable("playUrl is null"));
            }
            return;
        }

        /**
         *  如果文件已存在，直接开始播放
         */
        File localFile = new File(playUrl);
        // A local file is built into a player here, and runDownloadThread builds it again for a
        // non-http path; buildMediaPlayer releases the first player.
        if (localFile.isFile() && localFile.exists()) {
            startPlay(playUrl);
        }

        // For http URLs fileName becomes cachePath + ring id + ".temp", the file downloadMusic
        // writes. This is the file the player error listener deletes; a repeated play (the resume
        // after a phone call) gets the same path.
        if (playUrl.startsWith("http")) {
            // For http URLs, ringEntity must already be set, or getRingid throws
            // NullPointerException here.
            fileName = cachePath + ringEntity.getRingid() + ".temp";
        }
        //开始检查线程
        runCheckThread();
        //开始下载线程
        runDownloadThread();
    }

    private void runDownloadThread() {
        currentBufferState = BufferState.PREPARED;
        if (bufferListener != null) {
            bufferListener.onPrepared(ringEntity);
        }
        // A non-http path gets the PREPARED, BUFFERING (with -1 for both lengths) and COMPLETE
        // callbacks in one synchronous pass, then a player. The check thread starts that player on
        // its next poll.
        if (!playUrl.startsWith("http")) {
            //回调缓存完成，开始播放
            currentBufferState = BufferState.BUFFERING;
            if (bufferListener != null) {
                bufferListener.onBuffering(-1, -1);
            }
            currentBufferState = BufferState.COMPLETE;
            if (bufferListener != null) {
                bufferListener.onComplete(ringEntity);
            }
            startPlay(playUrl);
            return;
        }

        // Matching is case-insensitive and anywhere in the URL, and MP3 is tested first, so a URL
        // containing both "mp3" and "wav" is treated as MP3.
        audioType = getAudioType(playUrl);

        // The task reads playUrl, fileName, audioType and ringEntity from the fields when it runs,
        // not when it is queued, so setters called in between change what it downloads.
        mFixedThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //开始下载
                downloadMusic(playUrl, fileName, audioType, ringEntity);
            }
        });
    }


    private AudioType getAudioType(String mPlayabUrl) {
        if (mPlayabUrl.toUpperCase().contains("MP3")) {
            return AudioType.MP3;
        } else if (mPlayabUrl.toUpperCase().contains("WAV")) {
            return AudioType.WAV;
        } else {
            return AudioType.UNKNOWN;
        }
    }

    /**
     * Polls every 200 ms and ends on a play ERROR, on the interrupt that reset sends, or on
     * COMPLETE with a player present, at which point it starts playback. An
     * IllegalStateException from start() is ignored and polling continues after the same wait.
     */
    private void runCheckThread() {
        // The count restarts on each play and grows by one on each poll that did not start
        // playback.
        checkThreadRunCount = 0;
        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Both states are read once per pass, so the log line and the checks see the
                    // same pair.
                    BufferState finalCurrentBufferState = currentBufferState;
                    PlayState finalCurrentPlayState = currentPlayState;
                    LogUtil.e("player","runCheckThread[currentBufferState=" + finalCurrentBufferState + " currentPlayState:" + finalCurrentPlayState + " bufferedDuration:" + bufferedDuration + "]");
                    if (finalCurrentPlayState == PlayState.ERROR) {
                        return;
                    }
                    try {
                        if (finalCurrentBufferState == BufferState.COMPLETE && mediaPlayer != null) {
                            //缓冲已完成，开始/继续播放
                            mediaPlayer.start();
                            // PLAYING is set only after start returns; an IllegalStateException
                            // from start skips this, and the loop retries.
                            currentPlayState=PlayState.PLAYING;
                            return;
                        } else {
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    } catch (IllegalStateException e){
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                    checkThreadRunCount += 1;
                }
            }
        });
        checkThread.start();
    }

    /**
     * The callback saves to cachePath plus ring id plus ".temp", the same path play puts in
     * fileName; filePath and audioType are used only in the log line. The ringEntity parameter is
     * the ring this download belongs to, and the callbacks compare it with the field.
     */
    public void downloadMusic(String playUrl, String filePath, AudioType audioType, RingEntity ringEntity) {
        LogUtil.e("player downloadMusic playUrl="+playUrl+" filePath="+filePath+" audioType="+audioType+" ringEntity="+ringEntity);
        OkHttpUtils.get().url(playUrl).build().execute(new FileCallBack(cachePath, ringEntity.getRingid() + ".temp") {
            @Override
            public void onError(Call call, Exception e,int i) {
                // Only the current ring's failure ends its check thread, as in parseResponse.
                if (ringEntity.getRingid().equals(PlayerEngieImpl.this.ringEntity.getRingid())) {
                    // A stale ring's failure still reaches both listeners below, though the states
                    // are left alone.
                    currentBufferState = BufferState.ERROR;
                    currentPlayState = PlayState.ERROR;
                }
                if (bufferListener!=null){
                    bufferListener.onError(new Throwable(e.getMessage()));
                }
                if (playListener!=null){
                    playListener.onError(new Throwable(e.getMessage()));
                }
            }

            @Override
            public void onResponse(File response, int i) {
                // The player is assigned before COMPLETE is published, so the check thread never
                // sees COMPLETE paired with an older player. A download that reset dropped or a
                // later ring replaced builds no player.
                if (currentBufferState != BufferState.RESET
                        && ringEntity.getRingid().equals(PlayerEngieImpl.this.ringEntity.getRingid())) {
                    startPlay(response.getPath());
                    currentBufferState = BufferState.COMPLETE;
                }
                // Fires for stale and reset downloads too, with the download's own ring rather
                // than the current one.
                if (bufferListener != null) {
                    bufferListener.onComplete(ringEntity);
                }
            }
        });

    }

    /**
     * Streams the response body into filePath, reporting each chunk. For MP3 or WAV it estimates
     * the buffered duration through AudioInfo and builds a player whenever that exceeds 3000.
     * State changes and player builds happen only while ringEntity0 is still the current ring; the
     * listeners hear about every ring.
     */
    private void parseResponse(InputStream is, Response response, String filePath, RingEntity ringEntity0) throws IOException {
        InputStream inputStream = response.body().byteStream();
        long totalLength = response.body().contentLength();

        // OkHttp's contentLength is -1 when the length is unknown, so an unsized body fails here
        // just like an empty one.
        if (totalLength < 1) {
            LogUtil.e("player","response is too small fileSize="+totalLength);
            inputStream.close();
            if (ringEntity.getRingid().equals(ringEntity0.getRingid())) {
                currentBufferState = BufferState.ERROR;
                currentPlayState=PlayState.ERROR;
                if (bufferListener != null) {
                    bufferListener.onError(new Throwable("response is too small"));
                }
                if (playListener != null) {
                    playListener.onError(new Throwable("response is too small"));
                }
            }
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }


        BufferedInputStream bis = new BufferedInputStream(inputStream);
        // Mode "rwd" writes each update to file content to storage synchronously. setLength below
        // sizes the file to the full length before any byte arrives.
        RandomAccessFile raf = new RandomAccessFile(filePath, "rwd");

        raf.setLength(totalLength);
        int len;
        // Reads in chunks of 1024 * 100 = 102400 bytes.
        byte[] b = new byte[1024 * 100];
        long downloadLength = 0;
        AudioInfo audioInfo=null;
        if (ringEntity.getRingid().equals(ringEntity0.getRingid())) {
            currentBufferState = BufferState.BUFFERING;
        }
        while ((len = bis.read(b)) != -1) {
            raf.write(b, 0, len);
            downloadLength += len;

            if (bufferListener != null) {
                bufferListener.onBuffering(downloadLength, totalLength);
            }
            if (ringEntity.getRingid().equals(ringEntity0.getRingid())) {
                if (audioType != AudioType.UNKNOWN) {
                    // The AudioInfo is created once, on the first chunk, from the bytes written so
                    // far; later chunks only query it.
                    if (audioInfo==null){
                            if (audioType == AudioType.MP3) {
                                audioInfo = new Mp3Info(filePath, downloadLength);
                            } else if (audioType == AudioType.WAV) {
                                audioInfo = new WavInfo(filePath, downloadLength);
                            }
                    }
                    bufferedDuration = audioInfo.getDuration(downloadLength);
                    LogUtil.e("player","downloadMusic: bufferedDuration=" + bufferedDuration);
                    if (bufferedDuration > 0) {
                        if (bufferedDuration > 3000) {
                            startPlay(filePath);
                        }
                    } else {
                        // A non-positive estimate turns off estimation for the rest of the stream,
                        // and makes the end-of-stream check below build the player instead.
                        audioType = AudioType.UNKNOWN;
                    }
                }
            }
        }
        if (audioInfo != null) {
            audioInfo.close();
        }
        raf.close();
        bis.close();

        if (ringEntity.getRingid().equals(ringEntity0.getRingid())) {
            currentBufferState = BufferState.COMPLETE;
        }
        // The ring's play URL becomes the local temp file path even for a ring that is no longer
        // current.
        ringEntity0.setPlayUrl(filePath);
        if (bufferListener != null) {
            bufferListener.onComplete(ringEntity0);
        }
        if (ringEntity.getRingid().equals(ringEntity0.getRingid())) {
            // For a type that stayed or became UNKNOWN, the player is built only here, after the
            // whole file is written.
            if (audioType == AudioType.UNKNOWN) {
                startPlay(filePath);
            }
        }
    }

    /**
     * Only builds and prepares; start is called by the check thread. A failed build leaves
     * mediaPlayer null and the play state ERROR, which ends the check thread.
     */
    public void startPlay(String filePath) {
        LogUtil.e("====>player startPlay filePath="+filePath+" currentPlayState="+currentPlayState);
        mediaPlayer = buildMediaPlayer(filePath);
    }

    /**
     * The previous player is released first. On IOException the play state becomes ERROR, the play
     * listener gets the error, and null is returned instead of the unprepared player.
     */
    private MediaPlayer buildMediaPlayer(final String playUrl) {
        LogUtil.e("====>player buildMediaPlayer playUrl="+playUrl+" currentPlayState="+currentPlayState);
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        // A local with the field's name; the field is assigned only by startPlay, from the return
        // value.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            setupMediaPlayer(mediaPlayer, playUrl);
        } catch (IOException e) {
            e.printStackTrace();
            currentPlayState=PlayState.ERROR;
            if (playListener!=null){
                playListener.onError(new Throwable(e.getMessage()));
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    /**
     * Listeners are registered before prepare, which blocks the calling thread until the source is
     * ready or throws IOException.
     */
    public void setupMediaPlayer(MediaPlayer mediaPlayer, final String playUrl) throws IOException {
        LogUtil.e("====>player setupMediaPlayer playUrl="+playUrl);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(playUrl);
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e("====>player setupMediaPlayer onError playUrl="+playUrl);
                // ERROR here ends the check thread on its next poll.
                currentPlayState=PlayState.ERROR;
                if (!TextUtils.isEmpty(fileName)) {
                    File file = new File(fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (playListener!=null){
                    playListener.onError(new Throwable("what="+what+" extra="+extra));
                }
                MobclickAgent.reportError(UIUtils.getContext(), "player exception[mediaPlayer onError playUrl=" + playUrl + "\n what:" + what + " extra:" + extra);
                // Returning false tells MediaPlayer the error was not handled. It then calls the
                // completion listener, which moves the state on to COMPLETE and also fires
                // onComplete.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // 播放完成
                currentPlayState=PlayState.COMPLETE;
                if (playListener!=null){
                    playListener.onComplete();
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                currentPlayState=PlayState.PREPARED;
                if(playListener!=null){
                    playListener.onPrepared(ringEntity);
                }
                LogUtil.e("player", "==PREPARED==");
            }
        });
        mediaPlayer.prepare();
        // PREPARING is written after prepare has returned.
        currentPlayState=PlayState.PREPARING;
        LogUtil.e("player", "==re PREPARED==");
    }


    @Override
    public void pause() {
        // Only PLAYING or STARTED can pause; with no player yet, the state stays unchanged.
        if (currentPlayState==PlayState.PLAYING || currentPlayState==PlayState.STARTED){
            if (mediaPlayer!=null){
                currentPlayState=PlayState.PAUSE;
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void stop() {
        // onStop is sent even when the state or a null player prevented stopping.
        if (currentPlayState==PlayState.PLAYING || currentPlayState==PlayState.STARTED || currentPlayState==PlayState.PAUSE){
            if (mediaPlayer!=null){
                currentPlayState=PlayState.STOP;
                mediaPlayer.stop();
            }
        }
        if (playListener!=null){
            playListener.onStop();
        }
    }

    @Override
    public void reset() {
        // onReset is sent before any state changes.
        if (playListener!=null){
            playListener.onReset();
        }
        // RESET makes a pending onResponse skip building a player, and the interrupt below ends
        // the check thread's sleep.
        currentBufferState = BufferState.RESET;
        currentPlayState = PlayState.RESET;
        bufferedDuration = 0;
        
        if (checkThread!=null && checkThread.isAlive()){
            checkThread.interrupt();
        }
        if (downloadThread!=null && downloadThread.isAlive()){
            downloadThread.interrupt();
        }

        // A download task on the pool is not cancelled here; it runs to its end and still calls
        // the listeners.
        if (mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public boolean isPlaying() {
        // PREPARED, PAUSE, STOP, COMPLETE, RESET and ERROR all count as not playing, so a prepared
        // player waiting for the check thread reports false.
        return currentPlayState==PlayState.STARTED || currentPlayState==PlayState.PREPARING || currentPlayState==PlayState.PLAYING;
    }


    public void setOnBufferListener(OnBufferListener bufferListener) {
        this.bufferListener = bufferListener;
    }

    public void setOnPlayListener(OnPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * For http URLs, play overwrites this with the cache temp path.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setAudioType(AudioType audioType) {
        this.audioType = audioType;
    }

    /**
     * The current ring; download callbacks compare its id with their own to tell whether they are
     * still current.
     */
    public void setRingEntity(RingEntity ringEntity) {
        this.ringEntity = ringEntity;
    }

}
