package com.mibebex.event;

/**
 * Asks the home screen to show the page tagged tag, at tab page.
 */
public class SubjectEvent {

    private int page;

    private String tag;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
