package com.mibebex.data.entity;

/**
 * Answer of the upload-address service: where to post a DIY ring and the signed policy to post
 * with it.
 */
public class UpEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String url;

        private String policy;

        private String signature;

        public String getUrl() {
            return url;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }
    }
}
