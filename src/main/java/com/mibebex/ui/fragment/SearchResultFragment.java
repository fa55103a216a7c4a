/*
 * Runs one search and shows the results, or an empty state. The search term and library type come
 * from the fragment arguments in getIntentData, which also starts SearchPresenter; loadData does
 * nothing. Results arrive in loadSearchDataComplete and fill the SearchResultListView. An empty
 * result shows a placeholder instead and posts a SearchResultEvent on RxBus asking for hot
 * searches. Later pages are requested through onLoadMore with the same term and type.
 */
package com.mibebex.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.mibebex.R;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.SearchResultEvent;
import com.mibebex.event.RxBus;
import com.mibebex.holder.HotSearchHolder;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.ISearchView;
import com.mibebex.presenter.SearchPresenter;
import com.mibebex.ui.view.listview.SearchResultListView;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SearchResultFragment extends BaseLoadDataFragment implements LoadMoreHolder.OnLoadMoreListener, ISearchView, HotSearchHolder.OnTagClickListener {

    private SearchResultListView lv_search_result_list;

    private String searchTag;
    /**
     * Must be non-null once results arrive, because loadSearchDataComplete calls type.equals on
     * it.
     */
    private String type;
    private SearchPresenter presenter;
    private LinearLayout ll_no_search_result;

    @Override
    protected void loadData() {

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getArguments must not be null here. A missing key leaves the field null.
        searchTag = getArguments().getString("searchTag");
        type = getArguments().getString("type");

        presenter = new SearchPresenter(getContext(),this);
        // The search starts as soon as the arguments are read, not in loadData.
        presenter.doSearch(searchTag,type);

    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(getContext(), R.layout.frag_search_result,null);
        lv_search_result_list =  (SearchResultListView) getViewById(view, R.id.lv_search_result_list);
        // The same type used for the search is given to the list.
        lv_search_result_list.setRingLibraryType(type);
        lv_search_result_list.setOnLoadMoreDataListener(this);

        ll_no_search_result =  (LinearLayout) getViewById(view, R.id.ll_no_search_result);

        return view;
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void loadDataComplete(List<RecommendEntity> recommendPages) {

    }

    @Override
    public void loadDataFail(String errMsg) {

    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        presenter.loadMoreData(loadMoreHolder, searchTag, type);
    }

    @Override
    public void loadMoreSearchDataFail(String errMsg) {

    }

    @Override
    public void showHistoryData(List<String> historyData) {

    }

    @Override
    public void onTagClicked(String tag) {

    }

    @Override
    public void loadSearchDataComplete(List<RingEntity> searchResult) {

        SearchResultEvent searchResultEvent = new SearchResultEvent();

        // The page is switched to SUCCESS before the result views are shown or hidden.
        showPageByState(PageContainer.PageState.SUCCESS);

        if(searchResult.size()==0){
            ll_no_search_result.setVisibility(View.VISIBLE);
            lv_search_result_list.setVisibility(View.GONE);
            searchResultEvent.setShowHotSearch(true);
            // Maps the type to a tab index for the event. For example, type "2" gives 2, "4" gives
            // 1, and any other value gives 0.
            int currItem=0;
            if(type.equals("2")){
                currItem=2;
            }else if(type.equals("4")){
                currItem=1;
            }
            searchResultEvent.setCurrItem(currItem);
            RxBus.getInstance().send(searchResultEvent);

        }else{
            // Only the empty branch sends the event; this branch sets the flag without sending it.
            searchResultEvent.setShowHotSearch(false);
            lv_search_result_list.setData(searchResult);
            ll_no_search_result.setVisibility(View.GONE);
            lv_search_result_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadMoreSearchDataComplete(List<RingEntity> searchResult) {
        // Later pages go to updateData, while the first page uses setData.
        lv_search_result_list.updateData(searchResult);

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void loadSearchDataFail(String errMsg) {

    }


}
