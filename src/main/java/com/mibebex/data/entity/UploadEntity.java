package com.mibebex.data.entity;

/**
 * Answer of the service that registers an uploaded DIY ring: the id the ring now has.
 */
public class UploadEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String diyringid;

        public String getDiyringid() {
            return diyringid;
        }
    }
}
