/*
 * Runs the search screen. An input row, hot-word tags and a search history list sit in a scroll
 * area, and a results area holds a tabbed pager. A query from typing, a history item or a hot tag
 * rebuilds the pager with a new adapter keyed by that text, then switches to the results area. The
 * presenter loads hot words and history and answers through the view callbacks. Result fragments
 * post a SearchResultEvent on RxBus, which fills the shared index set that the page-change
 * listener reads to show or hide hot search.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.adapter.SearchFragmentAdapter;
import com.mibebex.data.entity.RecommendEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.SearchResultEvent;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.event.RxBus;
import com.mibebex.holder.HotSearchHolder;
import com.mibebex.holder.SearchInputHolder;
import com.mibebex.iview.ISearchView;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.presenter.SearchPresenter;
import com.mibebex.ui.view.listview.HistorySearchListView;
import com.mibebex.ui.view.listview.SearchResultListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.TabLayoutUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the listener for the input row, the history list and the hot tags, and also as the
 * presenter's view.
 */
public class SearchActivity extends BaseLoadDataActivity
        implements SearchInputHolder.OnSearchViewClickListener,
        HistorySearchListView.OnHistoryOperateListener, ISearchView, HotSearchHolder.OnTagClickListener {
    /**
     * Created in createSuccessPage, so callbacks such as onDeleteClicked depend on the success
     * page having been built.
     */
    private SearchPresenter presenter;
    private ScrollView sl_search;
    private FrameLayout fl_search_input;
    private FrameLayout fl_hot_search;
    private FrameLayout fl_history_search;
    private SearchFragmentAdapter searchFragmentAdapter;
    private TextView tv_feed_back;
    private LinearLayout ll_no_search_result;
    private LinearLayout ll_feedback;
    private SearchInputHolder searchInputHolder;
    private HotSearchHolder hotSearchHolder;
    private SearchResultListView lv_search_result_list;
    private LinearLayout ll_search_result;
    private ProgressDialog progressDialog;
    private TabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Last query text, set by each of the three query entry points before the adapter is built
     * from it.
     */
    private String key;
    /**
     * Pager page indices whose fragments asked for hot search to stay visible; emptied on every
     * new query and filled only by RxBus events.
     */
    private Set<Integer> list = new HashSet<>();
    /**
     * Subscription made in addSearchResult, released in onDestroy.
     */
    private Disposable disposable;
    // Initial tab index for a logged-in user, indexed by phone type
    public int[] currentItem = {2, 1, 0};

    /**
     * True only after showSearchNoResultPage; while it is set, showHistoryData keeps history
     * hidden whatever data arrives.
     */
    private boolean isNoResult;

    @Override
    protected void loadData() {
        // Fetches nothing itself; the presenter starts loading from createSuccessPage via onStart.
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(this, R.layout.frag_search_view, null);
        sl_search = (ScrollView) getViewById(view, R.id.sl_search);
        fl_search_input = (FrameLayout) getViewById(view, R.id.fl_search_input);
        fl_hot_search = (FrameLayout) getViewById(view, R.id.fl_hot_search);
        tv_feed_back = (TextView) getViewById(view, R.id.tv_feed_back);
        fl_history_search = (FrameLayout) getViewById(view, R.id.fl_history_search);
        ll_no_search_result = (LinearLayout) getViewById(view, R.id.ll_no_search_result);
        lv_search_result_list = (SearchResultListView) getViewById(view, R.id.lv_search_result_list);
        ll_search_result = (LinearLayout) getViewById(view, R.id.ll_search_result);
        ll_feedback = (LinearLayout) getViewById(view, R.id.ll_feedback);
        view_pager = (ViewPager) getViewById(view, R.id.view_pager);
        tab_layout = (TabLayout) getViewById(view, R.id.tab_layout);
        // Hides the base activity's title bar, since this layout carries its own search input row
        // at the top.
        rl_title_bar.setVisibility(View.GONE);
        tv_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, FeedBackActvity.class);
                startActivity(intent);
                LogReportManager.getInstance().reportLog("click_tell_editer");
            }
        });
        // Holder views are inflated separately and added into the frame placeholders from the page
        // layout.
        View searchInputView = View.inflate(this, R.layout.holder_search_input_view, null);
        searchInputHolder = new SearchInputHolder(searchInputView, this);
        fl_search_input.addView(searchInputView);

        View hotSearchView = View.inflate(this, R.layout.holder_search_hot_view, null);
        hotSearchHolder = new HotSearchHolder(hotSearchView, this);
        fl_hot_search.addView(hotSearchView);

        // Built after both holders exist, so presenter callbacks such as loadDataComplete find
        // hotSearchHolder ready.
        presenter = new SearchPresenter(this, this);

        // Sets the default visibility first so that presenter results, which may hide sections,
        // apply on top of it; the RxBus subscription is in place before any result fragment
        // exists.
        showSearchNormalPage();
        addSearchResult();
        presenter.onStart();
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With an empty set, visibility is left unchanged. Otherwise hot search shows only
                // when the selected page's index is stored.
                if (SearchActivity.this.list.size() != 0) {
                    // Example: with list {0, 2}, selecting page 2 shows the scroll area and hot
                    // search, while selecting page 1 hides both.
                    if (list.contains(position)) {
                        sl_search.setVisibility(View.VISIBLE);
                        fl_hot_search.setVisibility(View.VISIBLE);
                    } else {
                        sl_search.setVisibility(View.GONE);
                        fl_hot_search.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onSearchViewClicked(String key) {
        // Query typed in the input row; the steps below match onItemClicked and onTagClicked.
        this.key = key;
        // Only a pager that already had an adapter holds fragments from an earlier query, so
        // clearing is skipped on the first search.
        if (view_pager.getAdapter() != null) {
            clearFragment();
        }
        // Page indices recorded for the previous query no longer apply to the new pager.
        list.clear();
        searchFragmentAdapter = new SearchFragmentAdapter(getSupportFragmentManager(), key);
        view_pager.setAdapter(searchFragmentAdapter);
        if (UserManager.getInstance().isLogin()) {
            // Example: a logged-in user with phone type 0 starts on tab 2 and type 2 starts on tab
            // 0; a guest stays on the first page.
            view_pager.setCurrentItem(currentItem[UserManager.getInstance().getPhoneType()]);
        }
        // Rebuilds the tabs from the new adapter's pages.
        tab_layout.setupWithViewPager(view_pager);
        TabLayoutUtils.setIndicatorMargin(tab_layout, 40, 40);
        showSearchResultPage();
    }

    @Override
    public void onItemClicked(int position, List<String> keywords) {
        // The chosen history keyword becomes the query and is also written back into the input
        // field.
        key = keywords.get(position);
        searchInputHolder.setSearchKey(key);
        if (view_pager.getAdapter() != null) {
            clearFragment();
        }
        list.clear();
        searchFragmentAdapter = new SearchFragmentAdapter(getSupportFragmentManager(), key);
        view_pager.setAdapter(searchFragmentAdapter);
        if (UserManager.getInstance().isLogin()) {
            view_pager.setCurrentItem(currentItem[UserManager.getInstance().getPhoneType()]);
        }
        tab_layout.setupWithViewPager(view_pager);
        TabLayoutUtils.setIndicatorMargin(tab_layout, 40, 40);
        showSearchResultPage();
    }

    @Override
    public void onDeleteClicked(final int position, final String text) {
        // Empty text means clear all history, so a confirmation dialog runs first; a non-empty
        // entry is deleted at once. The presenter receives the same position and text in both
        // cases.
        if (TextUtils.isEmpty(text)) {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setContent(R.string.search_history_delete_all_ask);
            builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                @Override
                public void onRightButtonClicked(View view) {
                    presenter.deleteHistory(position, text);
                }
            });
            builder.build().show();
        } else {
            presenter.deleteHistory(position, text);
        }
    }

    @Override
    public void onClearViewClicked() {
        // The input row empties the field itself; the page goes back to hot words and history.
        showSearchNormalPage();
    }

    @Override
    public void onCancel() {
        // Hides the soft keyboard only when the input method is active and a focused view has a
        // window token; the activity finishes in every case.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        }
        finish();
    }

    /**
     * Empties the fragment manager's internal added/active fragment lists via reflection
     * before a new adapter is set.
     */
    private void clearFragment() {
        // Uses the fields declared on the manager's runtime class. If a field is not found or a
        // cast fails, the exception is printed and the remaining steps are skipped, so mAdded may
        // be cleared while mActive is not.
        Class fragmentManagerClass = getSupportFragmentManager().getClass();

        try {
            Field mAdded = fragmentManagerClass.getDeclaredField("mAdded");
            mAdded.setAccessible(true);
            ArrayList mAddedObject = (ArrayList) mAdded.get(getSupportFragmentManager());
            mAddedObject.clear();

            Field mActive = fragmentManagerClass.getDeclaredField("mActive");
            mActive.setAccessible(true);
            SparseArray mActiveObject = (SparseArray) mActive.get(getSupportFragmentManager());
            mActiveObject.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagClicked(String tag) {
        // Same rebuild as a typed query, with the tag text also placed in the input field.
        searchInputHolder.setSearchKey(tag);
        key = tag;
        if (view_pager.getAdapter() != null) {
            clearFragment();
        }
        list.clear();
        searchFragmentAdapter = new SearchFragmentAdapter(getSupportFragmentManager(), key);
        view_pager.setAdapter(searchFragmentAdapter);
        if (UserManager.getInstance().isLogin()) {
            view_pager.setCurrentItem(currentItem[UserManager.getInstance().getPhoneType()]);
        }
        tab_layout.setupWithViewPager(view_pager);
        TabLayoutUtils.setIndicatorMargin(tab_layout, 40, 40);
        showSearchResultPage();

    }

    @Override
    public void showHistoryData(List<String> historys) {
        // History shows only with at least one entry, but a pending no-result state overrides this
        // and hides it.
        if (historys == null || historys.size() == 0) {
            fl_history_search.setVisibility(View.GONE);
        } else {
            fl_history_search.setVisibility(View.VISIBLE);
        }
        if (isNoResult) {
            fl_history_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadDataComplete(List<RecommendEntity> datas) {
        // The section shows only when there is at least one word, yet the holder still receives
        // the list even when it is null or empty.
        if (datas == null || datas.size() == 0) {
            fl_hot_search.setVisibility(View.GONE);
        } else {
            fl_hot_search.setVisibility(View.VISIBLE);
        }
        hotSearchHolder.setData(datas);
    }

    @Override
    public void loadDataFail(String errorMsg) {
        // A failed hot-word request hides the whole section rather than leaving it empty.
        fl_hot_search.setVisibility(View.GONE);
    }

    @Override
    public void loadSearchDataComplete(List<RingEntity> datas) {
        // Null or empty results only set the no-result flag; otherwise the results area is shown,
        // refilled and scrolled back to the first row.
        if (datas == null || datas.size() == 0) {
            showSearchNoResultPage();
        } else {
            showSearchResultPage();
            lv_search_result_list.setData(datas);
            lv_search_result_list.notifyDataSetChanged();
            lv_search_result_list.setSelection(0);
        }
    }

    @Override
    public void loadSearchDataFail(String errorMsg) {
        showSearchNoResultPage();
    }

    @Override
    public void loadMoreSearchDataComplete(List<RingEntity> datas) {
        // Extra pages go straight to the list, with no page switch or scroll reset.
        lv_search_result_list.updateData(datas);
    }

    @Override
    public void loadMoreSearchDataFail(String errorMsg) {

    }

    @Override
    public void showLoading() {
        // Created lazily on first use and reused for later loads.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("数据加载中，请稍后");
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Depends on showLoading having run first, since that is where the dialog is created.
        progressDialog.dismiss();
    }

    /**
     * 搜索未输入 显示正常的页面
     */
    private void showSearchNormalPage() {
        // Clears the no-result flag and scrolls back to the top so the hot words and history are
        // seen from the start.
        isNoResult = false;
        sl_search.setVisibility(View.VISIBLE);
        sl_search.smoothScrollTo(0, 0);
        fl_history_search.setVisibility(View.VISIBLE);
        fl_hot_search.setVisibility(View.VISIBLE);
        ll_no_search_result.setVisibility(View.GONE);
        ll_search_result.setVisibility(View.GONE);
        ll_feedback.setVisibility(View.GONE);
    }

    /**
     * 搜索无结果显示
     */
    private void showSearchNoResultPage() {
        // Changes no visibility; it only affects how the next showHistoryData call treats the
        // history section.
        isNoResult = true;
    }

    /**
     * 搜索有结果显示
     */
    private void showSearchResultPage() {
        // The reverse of the normal page: the scroll area and its sections hide, and the results
        // and feedback rows show.
        isNoResult = false;
        sl_search.setVisibility(View.GONE);
        fl_hot_search.setVisibility(View.GONE);
        ll_no_search_result.setVisibility(View.GONE);
        fl_history_search.setVisibility(View.GONE);
        ll_search_result.setVisibility(View.VISIBLE);
        ll_feedback.setVisibility(View.VISIBLE);

    }

    private void addSearchResult() {
        // Every event hides history. An event asking for hot search records its page index for
        // onPageSelected; otherwise the whole scroll area is hidden.
        disposable = RxBus.getInstance().toObservable(SearchResultEvent.class).subscribe(new Consumer<SearchResultEvent>() {
            @Override
            public void accept(SearchResultEvent searchResultEvent) throws Exception {
                fl_history_search.setVisibility(View.GONE);
                if (searchResultEvent.isShowHotSearch()) {
                    list.add(searchResultEvent.getCurrItem());
                } else {
                    sl_search.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops RxBus events from reaching the views of a destroyed activity.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
