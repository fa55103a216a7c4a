/*
 * Drives a search screen: on start it shows hot words from a recommendation use case and the
 * stored search history, and it runs keyword searches that return ring lists in pages. A fresh
 * search resets start to 0 and replaces ringEntities, and loadMoreData appends further pages while
 * start is below the server total. Each search records the keyword in SearchHistoryDao and, for
 * fresh searches, reloads the history shown. doClear empties the held list and stops the shared
 * player.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.db.SearchHistoryDao;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.exception.DefaultErrorBundle;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.ISearchView;
import com.mibebex.player.PlayerManager;
import com.mibebex.usecase.GetRecommendData;
import com.mibebex.usecase.SearchRingListData;
import com.mibebex.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchPresenter extends BaseLoadDataPresenter {
    private ISearchView mISearchView;
    private Context context;
    private SearchHistoryDao mSearchHistoryDao;
    /**
     * The same list object handed to the view on a fresh search; load-more appends to it in place.
     */
    private List<RingEntity> ringEntities;
    /**
     * Server total of matching rows from the last reply; together with start it decides whether
     * more pages exist.
     */
    private int totalCount;
    private int listCount;
    /**
     * Offset of the next row to request, advanced by each reply's list count.
     */
    private int start;

    public SearchPresenter(Context context, ISearchView view) {
        super(context);
        this.context = context;
        mISearchView = view;
        mSearchHistoryDao = new SearchHistoryDao(context);
    }

    @Override
    public void onStart() {
        getHotData();
        getHistoryData();
    }

    /**
     * 获取热词数据
     */
    public void getHotData() {
        // No requestData call and no isLoading check are made here, unlike the searches.
        useCase = new GetRecommendData();
        useCase.execute(new DefaultDisposableObserver<DataEntity<RecommendEntity>>() {

            @Override
            public void onNext(DataEntity<RecommendEntity> t) {
                List<RecommendEntity> listHotWords = t.getList();
                List<String> listWords = new ArrayList<>();
                for (RecommendEntity entity : listHotWords) {
                    listWords.add(entity.getName());
                }

                mISearchView.loadDataComplete(listHotWords);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mISearchView.loadDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage());
            }
        }, GetRecommendData.SEARCH_HOT_RECOMMEND);
    }

    /**
     * 获取历史数据
     */
    public void getHistoryData() {
        // The DAO is created in the constructor; this creates it again only if it is null.
        if (mSearchHistoryDao == null) {
            mSearchHistoryDao = new SearchHistoryDao(context);
        }
        mISearchView.showHistoryData(mSearchHistoryDao.getAll("keyword"));
    }

    /**
     * 搜索铃音
     */
    public void doSearch(String keyword, String cpid) {
        // A new search starts from the first row; paging calls the private overload without this
        // reset.
        start = 0;
        doSearch(keyword, null, cpid);
    }

    private void doSearch(final String keyword, final LoadMoreHolder holder, String cpid) {
        // The soft keyboard is hidden only for a fresh search, not when paging.
        if (holder == null) {
            UIUtils.hideSoftInput(context);
        }
        requestData();
        useCase = new SearchRingListData();
        mISearchView.showLoading();
        useCase.execute(new DefaultDisposableObserver<DataEntity<RingEntity>>() {
            @Override
            public void onNext(DataEntity<RingEntity> t) {
                totalCount = t.getTotal_count();
                listCount = t.getList_count();
                // Example: start 20 and a page of 3 give 23, which the load-more check compares
                // with the total.
                start += listCount;
                // The keyword is recorded on every successful reply, paging included.
                mSearchHistoryDao.insert(keyword);
                if (holder != null) {
                    searchMoreDataComplete(t, holder);
                } else {
                    searchDataComplete(t);
                    // Reloading after a fresh search shows the keyword just recorded.
                    getHistoryData();
                }

                // The loading indicator is hidden on both success and failure.
                mISearchView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (holder != null) {
                    searchMoreDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), holder);
                } else {
                    searchDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage());
                    // A failed fresh search still records the keyword and reloads history; a
                    // failed page does neither.
                    mSearchHistoryDao.insert(keyword);
                    getHistoryData();
                }

                mISearchView.hideLoading();
            }
        }, SearchRingListData.Params.params(keyword, start, cpid));
    }

    private void searchDataComplete(DataEntity<RingEntity> t) {
        ringEntities = t.getList();
        mISearchView.loadSearchDataComplete(ringEntities);
    }

    private void searchDataFail(String result) {
        mISearchView.loadSearchDataFail(result);
    }

    private void searchMoreDataComplete(DataEntity<RingEntity> t, LoadMoreHolder holder) {
        List<RingEntity> list = t.getList();
        if (list != null) {
            ringEntities.addAll(list);
        }
        mISearchView.loadMoreSearchDataComplete(ringEntities);
    }

    private void searchMoreDataFail(String result, LoadMoreHolder holder) {
        mISearchView.loadMoreSearchDataFail(result);
        holder.setData(LoadMoreHolder.ERROR_STATUS);
    }

    public void loadMoreData(LoadMoreHolder holder, String keyword, String cpid) {
        // A call made while a request is pending is dropped before the total is checked.
        if (isLoading) {
            return;
        }
        // Compares the rows loaded so far with the server total. With a total of 23, pages of 20
        // and 3 bring start to 23 and paging stops.
        if (start >= totalCount) {
            holder.setData(LoadMoreHolder.NO_DATA_STATUS);
        } else {
            doSearch(keyword, holder, cpid);
        }
    }

    /**
     * 清空数据
     */
    public void doClear() {
        // The list is emptied in place, so the same list object that was passed to the view is
        // emptied too. It is null before any successful search.
        if (ringEntities != null) {
            ringEntities.clear();
        }
        PlayerManager.getInstance().stop();
    }

    public void deleteHistory(int position, String keyword) {
        // -1 calls the no-argument remove, and any other position removes by keyword; the history
        // shown is reloaded either way.
        if (position == -1) {
            mSearchHistoryDao.remove();
        } else {
            mSearchHistoryDao.remove(keyword);
        }
        getHistoryData();
    }
}
