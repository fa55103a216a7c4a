package com.mibebex.data.entity;

/**
 * Rings of one part, with the part's own header (title, text, pictures, share link, like state).
 */
public class RingListDataEntity extends DataEntity<RingEntity> {

    private String list_name;

    private String list_content;

    private String list_pic;

    private String list_url;

    private String list_urlpic;

    /**
     * "1" when the user likes the part, "0" otherwise.
     */
    private String list_islike;

    public String getList_name() {
        return list_name;
    }

    public String getList_content() {
        return list_content;
    }

    public String getList_pic() {
        return list_pic;
    }

    public String getList_url() {
        return list_url;
    }

    public String getList_urlpic() {
        return list_urlpic;
    }

    public String getList_islike() {
        return list_islike;
    }
}
