package com.mibebex.data.entity;

import java.util.List;

/**
 * Reply of the carrier page to one request: its type (the request's name), code (1 success) and
 * message, the audition address, and for the ring queries the ring list text and the parsed rings.
 */
public class MobBizOperateResultEntity {

    private int code;

    private String message;

    private String type;

    /**
     * The raw ring list text of the ring queries.
     */
    private String currentType;

    private String auditionUrl;

    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Same message as setMessage, under the name the page uses for it.
     */
    public void setMsg(String msg) {
        this.message = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrentType() {
        return currentType;
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }

    public String getAuditionUrl() {
        return auditionUrl;
    }

    public void setAuditionUrl(String auditionUrl) {
        this.auditionUrl = auditionUrl;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        private String resCode;

        private String resMsg;

        private List<RingEntity> ringEntities;

        public void setResCode(String resCode) {
            this.resCode = resCode;
        }

        public String getResMsg() {
            return resMsg;
        }

        public List<RingEntity> getRingEntities() {
            return ringEntities;
        }

        public void setRingEntities(List<RingEntity> ringEntities) {
            this.ringEntities = ringEntities;
        }
    }
}
