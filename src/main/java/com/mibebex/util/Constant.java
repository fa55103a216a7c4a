/*
 * Holds app-wide constants: app credentials, cache size limits, audio clipping and countdown
 * timings, file suffixes, carrier and subscription codes, ring source and order state codes, and
 * the directory layout on external storage. Nested classes group related codes and are read as
 * Constant.Group.NAME.
 */
package com.mibebex.util;

import android.os.Environment;

/**
 * 常量类
 */
public class Constant {
    /**
     * 应用ID
     */
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * 秘钥KEY
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * 最大磁盘使用200Mb
     */
    public static final int MAX_CACHE_DISK_SIZE = 200 * 1024 * 1024; // 200 MB
    /**
     * 最大内存使用100Mb
     */
    public static final int MAX_CACHE_MEMORY_SIZE = 100 * 1024 * 1024; // 100 MB

    /**
     * 声音裁剪后最大长度
     */
    public static final int CLIPPING_LENGTH_S = 40;
    /**
     * 1kb = 1024
     */
    public static final int M_KB = 1024;
    /**
     * 1s = 1000
     */
    public static final int SECOND_MS = 1000;
    public static final String RAW_SUFFIX = ".raw";
    /**
     * 倒计时时长（毫秒）
     */
    public static final int DOWN_TIMER_RECORD_START = 40 * SECOND_MS;
    /**
     * 60 * 1000 gives 60,000 ms; the record countdown above is 40,000 ms, the same 40 seconds as
     * CLIPPING_LENGTH_S.
     */
    public static final int DOWN_TIMER_START = 60 * SECOND_MS;
    public static final String MP3_SUFFIX = ".mp3";
    public static final String WAVE_SUFFIX = ".wav";

    /**
     * Carrier codes run 0 to 2, with -1 as the error value.
     */
    public class PhoneType {

        public static final int ERROR = -1;
        // 0 中国电信
        public static final int TEL = 0;
        // 1 中国联通
        public static final int UM = 1;
        // 2 中国移动
        public static final int MOB = 2;
    }

    /**
     * Codes are grouped by tens per carrier (telecom 10s, unicom 20s, mobile 30s), with the units
     * digit picking the product; only the mobile group has 33 and 34.
     */
    public class OpenType {

        public static final int ERROR = -1;
        // 中国电信
        public static final int TEL = 10;
        // 点播彩铃
        public static final int TEL_CRBT = 11;
        // 盒子VIP
        public static final int TEL_VIP = 12;
        // 中国联通
        public static final int UM = 20;
        // 点播彩铃
        public static final int UM_CRBT = 21;
        // 盒子VIP
        public static final int UM_VIP = 22;
        // 中国移动
        public static final int MOB = 30;
        // 点播彩铃
        public static final int MOB_CRBT = 31;
        // 盒子VIP
        public static final int MOB_VIP = 32;
        // 移动破解
        public static final int MOB_CRACK = 33;
        // 移动普通支付
        public static final int MOB_NORMAL = 34;
    }

    /**
     * 存储路径
     */
    public static class Path {

        /**
         * Read once when the class initialises, so every path below stays fixed for the life of
         * the process.
         */
        public static final String RootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        public static final String pathSrc = "/RingSetting";
        // 数据盘内相关目录
        public static final String DEFAULT_DATA_BASEPATH = RootPath + pathSrc;
        /**
         * Each directory below is built by appending to DEFAULT_DATA_BASEPATH, e.g. the external
         * root followed by /RingSetting/DB.
         */
        public static final String DEFAULT_DATA_DBPATH = DEFAULT_DATA_BASEPATH + "/DB";

        //音乐盒子文件地址
        public static final String DEFAULT_DATA_MUSICPATH = DEFAULT_DATA_BASEPATH + "/MUSIC";

        //音效路径
        public static final String DEFAULT_DATA_MIXING = DEFAULT_DATA_BASEPATH + "/SOUND_MIXING";
        public static final String DEFAULT_DATA_MIXING_DECODE = DEFAULT_DATA_MIXING + "/DECODE";
        /**
         * Same result as DEFAULT_DATA_MIXING_DECODE + "/CLIPPING", spelled out from
         * DEFAULT_DATA_MIXING.
         */
        public static final String DEFAULT_DATA_MIXING_DECODE_CLIPPING = DEFAULT_DATA_MIXING + "/DECODE/CLIPPING";

        public static final String DEFAULT_DATA_MIXING_ENCORD = DEFAULT_DATA_MIXING + "/ENCORD";
        public static final String DEFAULT_DATA_MIXING_RECORD = DEFAULT_DATA_MIXING + "/RECORD";
        public static final String DEFAULT_DATA_MIXING_WAVE = DEFAULT_DATA_MIXING + "/WAVE";


        public static final String DEFAULT_DATA_CACHEPATH = DEFAULT_DATA_BASEPATH + "/CACHE";
        public static final String DEFAULT_DATE_APK = DEFAULT_DATA_BASEPATH + "/APK";
        public static final String DEFAULT_DATE_EXCEPTION = DEFAULT_DATA_BASEPATH + "/EXCEPTION";

        public static final String DEFAULT_DATA_DIY = DEFAULT_DATA_BASEPATH + "/DIY";//DIY铃声目录

    }

    public class RingSourceType {
        // 1 普通列表分类
        public static final int CONTENT_LIST = 1;
        // 2 用户彩铃列表
        public static final int USER_CRBT_LIST = 2;
        // 3 作品列表
        public static final int WORKS_LIST = 3;
        public static final int NONSENSE = 4;
        // 5 用户DIY铃声
        public static final int USER_DIY_LIST = 5;
    }

    /**
     * Values 0 to 5 pair a payment state (never paid, interim, expired) with the probation state,
     * odd values meaning during probation; 6 stands apart as PRE_PAY.
     */
    public class OrderState {
        /**
         *  一、从没购买过盒子VIP，默认是没支付，也属于过期
         */
        public static final int NOPAY_AND_PROBATION_EXPIRED = 0;
        public static final int NOPAY_AND_DURING_PROBATION = 1;
        public static final int PAY_INTERIM_AND_PROBATION_EXPIRED = 2;
        public static final int PAY_INTERIM_AND_DURING_PROBATION = 3;
        public static final int PAY_EXPIRED_AND_PROBATION_EXPIRED = 4;
        public static final int PAY_EXPIRED_AND_DURING_PROBATION = 5;

        public static final int PRE_PAY = 6;

    }
}
