package com.mibebex.data.entity;

/**
 * Rings of one star sign, with the sign's name, week, fortune text and share link.
 */
public class ConstellationContentDataEntity extends DataEntity<RingEntity> {

    private String constellation;

    private String consdate;

    private String fortune;

    private String share;

    private String sharepic;

    public String getConstellation() {
        return constellation;
    }

    public String getConsdate() {
        return consdate;
    }

    public String getFortune() {
        return fortune;
    }

    public String getShare() {
        return share;
    }

    public String getSharepic() {
        return sharepic;
    }
}
