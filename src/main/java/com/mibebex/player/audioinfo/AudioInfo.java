package com.mibebex.player.audioinfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

/**
 * 音频文件信息
 */
public abstract class AudioInfo
{
    protected long bufferCount;
    protected String path;
    protected long fileSize;
    protected RandomAccessFile raf;

    /**
     * parseAudio runs here, before subclass field initializers, so subclass fields must have none
     * or they would overwrite parsed values. An IOException leaves every field at its default.
     * The file is opened read-only and stays open until close().
     */
    public AudioInfo(String path, long bufferCount) {
        this.path = path;
        this.bufferCount = bufferCount;
        try {
            raf = new RandomAccessFile(path, "r");
            fileSize  = raf.length();
            parseAudio();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /*
     * 获取音频时长
     */
    public float getDuration(long size)
    {
        // bufferCount is the number of bytes available so far; the duration covers only that
        // prefix.
        bufferCount = size;
        return calculateDuration();
    }

    protected float formatFloat(float f) {
        // Example: 3.14159 becomes 3.14.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        float ff = Float.parseFloat(decimalFormat.format(f));
        return ff;
    }
    public String getPath() {
        return path;
    }
    public void close() throws IOException {
        if (raf != null) {
            raf.close();
        }
    }
    public abstract void parseAudio() throws IOException;

    protected abstract float calculateDuration();

}
