package com.mibebex.player;

import com.mibebex.data.entity.RingEntity;

/**
 * Caching callbacks. For a local path onBuffering receives (-1, -1), and on a download the second
 * argument carries the total length.
 */
public interface OnBufferListener {

    /**
     * 启动缓存
     */
    public void onStart();

    /**
     * 缓存完成，准备播放
     */
    public void onComplete(RingEntity ringEntity);

    /**
     * 准备缓存
     */
    public void onPrepared(RingEntity ringEntity);

    /**
     * 正在缓存，返回已缓存长度和总长度
     *
     * @param downloadLength 已缓存长度
     * @param totalLength    总长度
     */
    public void onBuffering(long downloadLength, long totalLength);

    /**
     * 缓存错误
     *
     * @param throwable 缓存错误信息
     */
    public void onError(Throwable throwable);

}
