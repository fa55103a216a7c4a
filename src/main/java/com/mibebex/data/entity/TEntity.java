package com.mibebex.data.entity;

/**
 * A subject the user likes.
 */
public class TEntity {

    /**
     * The pid of the subject.
     */
    private String rul_lid;

    /**
     * When it was liked, milliseconds since the epoch as text.
     */
    private String rul_time;

    private String partname;

    private String parttime;

    private String partlogo;

    private String partediter;

    public String getRul_lid() {
        return rul_lid;
    }

    public String getRul_time() {
        return rul_time;
    }

    public String getPartname() {
        return partname;
    }

    public String getParttime() {
        return parttime;
    }

    public String getPartlogo() {
        return partlogo;
    }

    public String getPartediter() {
        return partediter;
    }
}
