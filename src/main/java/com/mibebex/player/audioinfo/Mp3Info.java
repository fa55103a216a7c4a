/*
 * Reads an MPEG audio file to estimate its duration from the bytes buffered so far. The AudioInfo
 * constructor calls parseAudio, which skips an ID3 tag, finds the first frame header and decodes
 * version, layer, bit rate, sample rate, padding, channel mode and frame size from its four bytes.
 * It then reads the four bytes after the side info as a Xing/VBRI marker. calculateDuration then
 * either counts frames header by header (Xing or VBRI) or divides the buffered bytes by the bit
 * rate. Frame counting resumes at the last frame reached, so repeated getDuration calls with a
 * growing size read only the new frames.
 */
package com.mibebex.player.audioinfo;

import java.io.IOException;

/**
 * mp3文件信息
 */
public class Mp3Info extends AudioInfo
{

    // type:Xing\VBRI 为判断标志
    private String type;
    /**
     * None of these fields has an initializer, so what parseAudio writes while the AudioInfo
     * constructor runs survives. frameCount is 1 after parseFrame finds a header and only ever
     * increases, so counts build up across calls.
     */
    private long frameCount;
    private int paddingBit;
    /**
     * Offset of the last frame header reached, or -1 when findSync found none.
     */
    private long frameStartPosition;

    private int channel;
    private int slideInfo;
    private int sampleRate;
    private int bitRate;
    private float version;
    private int layer;

    private int sampleCount;
    private int frameSize;

    /**
     * Bytes before the audio: the ID3 tag size plus its 10-byte header, or 0 without a tag.
     */
    private long tagLength;
    public Mp3Info(String path, long size) {
        super(path, size);
    }

    private void calculateFrameCount() {

        try {
            // Steps from header to header. Example: first header at 0 with frameSize 417 reads the
            // next header at 417. If that is in sync, frameCount becomes 2 and the start moves to
            // 417.
            while (true) {
                long lastIndex = frameStartPosition + (long)frameSize;
                long nextIndex = lastIndex + 4;
                // Stops when the next header's four bytes would reach past bufferCount, so only
                // fully buffered headers are read.
                boolean isReadFinish = nextIndex > bufferCount;
                //读文件完毕，统计完成
                if (isReadFinish) {
                    break;
                }

                byte[] bs = new byte[4];
                raf.seek(lastIndex);
                raf.read(bs);

                boolean isSync = ((bs[0]&0xFF) == 0xFF) && ((0xFF&bs[1]&0xE0) == 0xE0);//是否同步字符

                boolean isCeaseSync = !isSync;
                //两帧数据之间的非同步字符
                if (isCeaseSync) {
                    break;
                }

                frameCount ++;
                //计算帧大小 确定下一帧偏移
                bitRate = getBitRate(version,layer,bs[2]);//比特率
                int paddingBit  = (bs[2]>>>1) & 0x01;//填充比特
                frameSize = getFrameSize(version,layer,sampleRate,bitRate,paddingBit);

                frameStartPosition = lastIndex;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("frameCount="+frameCount);

    }


    /**
     * 格式化帧头信息
     * @throws IOException
     */
    public  void parseFrame() throws IOException {
        //若帧头为10byte标签内容 继续偏移
        calculateTagHeaderSize();

        //帧头开始绝对偏移
        frameStartPosition = findSync();
        // No header within the buffered bytes: type stays null and frameCount stays 0, which
        // calculateDuration and getTotalDuration test.
        if (frameStartPosition < 0) {
            return;
        }
        //mp3 文件头4byte 结构
        byte[] bs = new byte[4];
        raf.seek(frameStartPosition);
        raf.read(bs);     //读取帧   解析帧头
        //mp3 文件头解析工作

        version = getMPEGVersion(bs[1]);
        layer = getLayer(bs[1]);
        bitRate = getBitRate(version,layer,bs[2]);//比特率
        sampleRate = getSampleRate(bs[2],version);//采样率
        paddingBit  = (bs[2]>>>1) & 0x01;//填充比特
        // The top two bits of the fourth byte. Value 3 selects the smaller side-info sizes in
        // getSlideInfo.
        channel = (bs[3]&0xFF)>>>6;//声道模式

        slideInfo = getSlideInfo(channel,version);//头帧偏移大小信息
        sampleCount = getSampleCount(version,layer);//帧采样个数

        frameSize = getFrameSize(version,layer,sampleRate,bitRate,paddingBit);

        //mp3 文件 偏移为VBR 头 和Xing type判断
        raf.skipBytes(slideInfo);
        // Reading the 4-byte header left the file pointer just after it. Skipping the side info
        // lands these four bytes at header + 4 + slideInfo, for example header + 36 for MPEG-1
        // with channel mode 0.
        byte[] typeBss = new byte[4];
        raf.read(typeBss);
        type = new String(typeBss);
        //先统计帧个数
        frameCount ++;
        if (type!=null) {
            boolean isFramesFlag = type.equals("Xing");
        }
    }

    /**
     * 从标签之后检索帧头同步字符
     * @throws IOException
     */
    private long findSync() throws IOException {
        //帧同步: 帧头必须符合3条件
        for(long index = tagLength ; index < bufferCount ; index ++) {
            byte[] bs = new byte[4];
            raf.seek(index);
            raf.read(bs);

            boolean isSync = ((bs[0]&0xFF) == 0xFF) && ((bs[1]&0xFF&0xE0) == 0xE0) && ((bs[2]&0xFF&0xF0) != 0xF0);//是否同步字符

            if (isSync) {

                return index;
            }
        }
        return -1;
    }

    /**
     * 头帧包含ID3(10byte)标签数据大小
     * @throws IOException
     */
    private void calculateTagHeaderSize() throws IOException {
        // Reads from the current file pointer, which is 0 here because parseFrame does the first
        // read after the file is opened.
        byte[] bss = new byte[10];
        raf.read(bss);
        String headerFlag = new String(bss,0,3);
        tagLength = 0;
        if ("ID3".equals(headerFlag)) {
            //4个byte计算一个整型值, 每个byte取低7bit
            tagLength = ((bss[6] &0x7F) * 2097152|
                        (bss[7] &0x7F) * 16384|
                        (bss[8] &0x7F) * 128|
                        (bss[9] &0x7F))+10;
        }
    }


    /**
     * 计算帧大小 按照公式：
     * MPEG-1:144*比特率/采样频率
     * <p>
     * MPEG-2:72*比特率/采样频率
     * <p>
     * MPEGL-3要添加填补字节(one slot),以适当的调整滴答时间;在Layer1中要添加四个填补字节
     * 以适当调整滴答时间,并将结果四舍五入为整数
     *
     * @param mpegVersion 版本 MPEG-1 OR MPEG-2
     * @param layer 层次 Layer2 OR Layer3
     * @param sampleRate 采样频率 44100
     * @param bitRate 比特率 128
     * @param b 填充比特
     */
    private int getFrameSize(float mpegVersion, int layer, int sampleRate, int bitRate, int b) {


        // 以0开始,Layer1放于第一维;MPEG-1放在第一维;
        int[][] index = new int[][] { { 12, 144, 144 }, { 12, 144, 72 } };
        // MPEG-2 and 2.5 use the second row of multipliers, and the layer picks the column.
        if (mpegVersion == 2f || mpegVersion == 2.5) {
            // Example: MPEG-1 layer 3, bit rate 128, 44100 Hz, no padding gives 144*128*1000/44100
            // = 417.96, truncated to 417.
            return (int) ((index[1][layer - 1] * bitRate * 1000f / sampleRate + b)
                    * (layer == 2 ? 4 : 1));// layer 为2的情况下,结果乘以4
        }
        return (int) ((index[0][layer - 1] * bitRate * 1000f / sampleRate + b)
                * (layer == 2 ? 4 : 1));// layer 为2的情况下,结果乘以4
    }

    private int getSampleCount(float version, int layer)
    {
        // Rows are chosen by layer and columns by version. Example: layer 3 with version 2 gives
        // 576; a version outside 1, 2 and 2.5 gives -1.
        int[][] sampleCount = new int[][]{{384,384,384},{1152,1152,1152},{1152,576,576}};
        if (version == 1f) {
            return sampleCount[layer-1][0];
        } else if (version == 2f) {
            return sampleCount[layer-1][1];
        } else if (version == 2.5) {
            return sampleCount[layer-1][2];
        }
        return -1;

    }

    /**
     * 获取帧偏移
     * @param channel 声道模式
     * @param mpegVersion 版本
     */
    private int getSlideInfo(int channel,float mpegVersion) {
        int[][] slideInfo = new int[2][];
        //立体声:32 Byte
        //单声道:17 Byte
        slideInfo[0] = new int[]{32,17};
        slideInfo[1] = new int[]{17,9};

        // Channel modes 0 to 2 use the first row and mode 3 the second. Example: mode 3 with
        // MPEG-1 gives 17; a version outside 1, 2 and 2.5 gives -1.
        switch(channel) {
            case 0:
            case 1:
            case 2:
                if (mpegVersion == 1f) {
                    return slideInfo[0][0];
                }else if (mpegVersion == 2f || mpegVersion == 2.5) {
                    return slideInfo[0][1];
                }
                break;

            case 3:
                if (mpegVersion == 1f) {
                    return slideInfo[1][0];
                }else if (mpegVersion == 2f || mpegVersion == 2.5) {
                    return slideInfo[1][1];
                }
                break;

            default:
                return 0;
        }
        return -1;
    }

    /**
     * 获取采样率
     */
    private int getSampleRate(byte b, float mpegversion) {
        int[][] sampleRate = new int[][] { { 44100, 22050, 11025 },
                { 48000, 24000, 12000 }, { 32000, 16000, 8000 },
                { -1, -1, -1 } };
        // Bits 2-3 of the third byte pick the row. Example: index 0 with version 1 gives 44100;
        // index 3 gives -1 in every column.
        int index = (b >>> 2) & 0x03;

        if (mpegversion == 1f) {
            return sampleRate[index][0];
        } else if (mpegversion == 2f) {
            return sampleRate[index][1];
        } else if (mpegversion == 2.5) {
            return sampleRate[index][2];
        }
        return -1;
    }


    /**
     * 根据MPEG Version &Laery &Bitrate Index 在预设bitRate表中查找比特率返回
     */
    private int getBitRate(float mpegversion, int layer, byte b) {

        int[][][] samplerateArray = new int[16][][];
        samplerateArray[0] = new int[][]{{-2, -2, -2},{-2, -2}};
        samplerateArray[1] = new int[][]{{32,32,32},{32,8}};
        samplerateArray[2] = new int[][]{{64,48,40},{48,16}};
        samplerateArray[3] = new int[][]{{96,56,48},{56,24}};
        samplerateArray[4] = new int[][]{{128,64,56},{64,32}};
        samplerateArray[5] = new int[][]{{160,80,64},{80,40}};
        samplerateArray[6] = new int[][]{{192,96,80},{96,48}};
        samplerateArray[7] = new int[][]{{224,112,96},{112,56}};
        samplerateArray[8] = new int[][]{{256,128,112},{128,64}};
        samplerateArray[9] = new int[][]{{288,160,128},{144,80}};
        samplerateArray[10] = new int[][]{{320,192,160},{160,96}};
        samplerateArray[11] = new int[][]{{352,224,192},{176,112}};
        samplerateArray[12] = new int[][]{{384,256,224},{192,128}};
        samplerateArray[13] = new int[][]{{416,320,256},{224,144}};
        samplerateArray[14] = new int[][]{{448,384,320},{256,160}};
        samplerateArray[15] = new int[][]{{-1, -1, -1},{-1, -1}};
        // The byte is sign-extended before the shift, and the 0x0F mask keeps just its top nibble.
        // Example: 0x90 gives 9.
        int b1 = (b >>> 4)&0x0F;
        if (mpegversion == 1f) {
            // Example: version 1, layer 3, nibble 9 gives samplerateArray[9][0][2] = 128. Nibble 0
            // gives -2 and nibble 15 gives -1.
            return samplerateArray[b1][0][layer-1];
        } else if (mpegversion == 2f || mpegversion == 2.5) {
            // For MPEG-2 and 2.5, layer 1 uses the first column and layers 2 and 3 share the
            // second. Example: layer 3, nibble 8 gives 64.
            int index = layer == 3 || layer == 2 ? 1 : 0;
            return samplerateArray[b1][1][index];
        }
        return -1;

    }


    @Override
    public void parseAudio() throws IOException {
        parseFrame();
    }


    @Override
    protected float calculateDuration(){

        // No frame found, or the file could not be opened or parsed (type never read).
        if (frameStartPosition < 0 || type == null) return -1;

        // The marker is compared without regard to case.
        if("xing".equals(type.toLowerCase()) || "vbri".equals(type.toLowerCase())) {
            //先统计帧个数
            calculateFrameCount();
            System.out.println("frameCount="+frameCount);
            // Milliseconds from samples per frame. Example: 1000 frames * 1152 / 44.1 = 26122.
            int total = (int)((float)frameCount * sampleCount /(sampleRate/1000.0f));
            return total;
        } else {
            // Milliseconds from a constant rate, bit rate being in kilobits. Example: 1,000,000
            // bytes after the tag * 8 / 128 = 62500.
            int total = (int)(((bufferCount - tagLength) *8)/bitRate);
            return total;
        }
    }

    /*
     * 计算总时长
     */
    public float getTotalDuration(long fileLength)
    {
        //无帧统计--->  比特率计算
        if (frameCount > 0) {
            System.out.println("frameCount="+frameCount);
            int total = (int)((float)frameCount * sampleCount /(sampleRate/1000.0f));
            return total;
        }
        // With no frames counted, falls back to the constant-rate formula over fileLength; with no
        // frame header found there is no bit rate, and the result is -1 as in calculateDuration.
        if (frameStartPosition < 0 || type == null) return -1;
        int total = (int)(((fileLength - tagLength) *8)/bitRate);
        return total;
    }


    //获取层
    private int getLayer(byte b) {
        // Bits 1-2 of the second byte: 1 gives layer 3, 2 gives layer 2, 3 gives layer 1, and 0
        // gives -1.
        int index = (b >>> 1) & 0x03;
        switch (index) {
            case 0:
                return -1;
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 1;
            default:
                return 0;
        }

    }

    /**
     * MPEG-1  MPEG-2  MPEG-2.5
     */
    private float getMPEGVersion(byte b) {
        // Bits 3-4 of the second byte: 0 gives 2.5, 2 gives 2, 3 gives 1, and 1 gives -1.
        int index = (b >>> 3) & 0x03;
        switch (index) {
            case 0:
                return 2.5f;
            case 1:
                return -1f;
            case 2:
                return 2f;
            case 3:
                return 1f;
            default:
                return 0f;
        }
    }
}
