package com.mibebex.data.entity;

/**
 * Tells the search page which result tab to show and whether to show the hot words.
 */
public class SearchResultEvent {

    private int currItem;

    private boolean showHotSearch;

    public int getCurrItem() {
        return currItem;
    }

    public void setCurrItem(int currItem) {
        this.currItem = currItem;
    }

    public boolean isShowHotSearch() {
        return showHotSearch;
    }

    public void setShowHotSearch(boolean showHotSearch) {
        this.showHotSearch = showHotSearch;
    }
}
