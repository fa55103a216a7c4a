/*
 * Loads the data behind a detail screen and passes each result or error message to IDetailView: a
 * constellation reading, plus several paged ring lists (rank, subject, and category fetched either
 * by id or by tag name). Each list flow has a public entry for the first load, a pull-to-refresh
 * entry taking a PtrFrameLayout and a load-more entry taking a LoadMoreHolder. These funnel into
 * one private loader, whose observer picks the completion handler by which of the two is non-null.
 * All list flows share the start offset, the last page size resultCount and the accumulated
 * ringEntities, so driving two lists through one presenter mixes their offsets. Each loader
 * returns early while the inherited isLoading flag is set and calls requestData before executing
 * its use case.
 */
package com.mibebex.presenter;

import android.content.Context;
import android.os.Handler;

import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.event.RxBus;
import com.mibebex.exception.DefaultErrorBundle;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IDetailView;
import com.mibebex.ui.activity.DetailActivity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.GetConstellationContentData;
import com.mibebex.usecase.GetRingListData;
import com.mibebex.usecase.SearchRingListData;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 详情Presenter类
 */
public class DetailPresenter extends BaseLoadDataPresenter {
    private IDetailView iDetailView;
    /**
     * Rows shown so far for whichever list was loaded last; first loads and refreshes replace it
     * with the page's list, and load-more appends to it.
     */
    private List<RingEntity> ringEntities;
    /**
     * Offset of the next row to request. Each successful page adds its row count, and only the two
     * refresh entries reset it to 0.
     */
    private int start;
    /**
     * Row count of the last successful page. A value below the page size of 20 tells the load-more
     * entries that the list is exhausted; it starts at 0, so load-more before any page has loaded
     * reports no data.
     */
    private int resultCount;
    private Handler handler;
    private int islike;

    public DetailPresenter(Context context, IDetailView iDetailView) {
        super(context);
        this.iDetailView = iDetailView;
    }

    /**
     * 加载星座运势信息
     */
    public void loadConstellationData(String constid) {
        // A call made while another request is pending is dropped without any view callback.
        if (isLoading) {
            return;
        }
        // Each request gets a fresh use case that replaces the shared useCase field; the
        // constellation id is the execute parameter.
        useCase = new GetConstellationContentData();
        requestData();
        useCase.execute(new DefaultDisposableObserver<ConstellationContentDataEntity>() {

            @Override
            public void onNext(ConstellationContentDataEntity t) {
                // The page state is switched to SUCCESS before the data is handed over, and to
                // ERROR before the failure message.
                iDetailView.showPageByState(PageContainer.PageState.SUCCESS);
                iDetailView.loadConstellationDataComplete(t);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iDetailView.showPageByState(PageContainer.PageState.ERROR);
                iDetailView.loadConstellationDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage());
            }
        }, constid);
    }

    /**
     * 加载排行信息
     */
    public void loadRankData(String id) {
        // First load passes neither a refresh layout nor a holder, so the result goes to
        // loadRankDataComplete and start is used as it stands.
        loadRankData(id, null, null);
    }

    /**
     * 加载更多排行信息
     */
    public void loadMoreRankData(String id, LoadMoreHolder holder) {
        // Example: a page of 20 rows leaves resultCount at 20, so a further page is requested from
        // start 20; a page of 7 leaves it at 7, and the holder shows no more data without any
        // request. This check runs before the loader's isLoading guard.
        if (resultCount < 20) {
            // 没有更多了
            holder.setData(LoadMoreHolder.NO_DATA_STATUS);
        } else {
            loadRankData(id, null, holder);
        }
    }

    /**
     * 刷新排行信息
     */
    public void loadLatestRankData(String id, PtrFrameLayout frameLayout) {
        // Dropped while another load is in flight, its animation ended. Otherwise a refresh starts
        // again from the first row; without this reset it would request the page after the last
        // one loaded.
        if (isLoading) {
            frameLayout.refreshComplete();
            return;
        }
        start = 0;
        loadRankData(id, frameLayout, null);
    }

    /**
     * 加载排行信息(公共部分)
     */
    private void loadRankData(final String id, final PtrFrameLayout frameLayout, final LoadMoreHolder holder) {
        // The guard is needed here because the first-load and load-more entries reach this method
        // without a check of their own.
        if (isLoading) {
            return;
        }
        useCase = new GetRingListData();
        requestData();
        // Requests 20 rows from the current start for the given list id.
        useCase.execute(new DefaultDisposableObserver<RingListDataEntity>() {

            @Override
            public void onNext(RingListDataEntity t) {
                // The counters move before dispatch, so the handlers and any following load-more
                // see the new values. Example: start 20 plus a page of 20 gives 40.
                resultCount = t.getList_count();
                start += resultCount;
                // The refresh layout is checked before the holder; the public entries pass at most
                // one of them.
                if (frameLayout != null) {
                    loadLatestRankDataComplete(t, frameLayout);
                } else if (holder != null) {
                    loadMoreRankDataComplete(t, holder);
                } else {
                    loadRankDataComplete(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (frameLayout != null) {
                    loadLatestRankDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), frameLayout);
                } else if (holder != null) {
                    loadMoreRankDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), holder);
                } else {
                    loadRankDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage());
                }
            }
        }, GetRingListData.Params.params(id, start, 20));
    }

    private void loadRankDataComplete(RingListDataEntity t) {
        // A first page replaces the held rows instead of appending.
        ringEntities = t.getList();
        iDetailView.showPageByState(PageContainer.PageState.SUCCESS);
        iDetailView.loadRankDataComplete(t);
    }

    private void loadRankDataFail(String result) {
        iDetailView.showPageByState(PageContainer.PageState.ERROR);
        iDetailView.loadRankDataFail(result);
    }

    private void loadMoreRankDataComplete(DataEntity<RingEntity> t, LoadMoreHolder holder) {
        List<RingEntity> list = t.getList();
        if (list != null) {
            // A null page list leaves the accumulated rows unchanged. The view receives the whole
            // accumulated list, not only the new page.
            ringEntities.addAll(list);
        }
        iDetailView.loadMoreRankDataComplete(ringEntities);
    }

    private void loadMoreRankDataFail(String result, LoadMoreHolder holder) {
        iDetailView.loadMoreRankDataFail(result);
        // After a failed page the holder gets ERROR_STATUS, not NO_DATA_STATUS.
        holder.setData(LoadMoreHolder.ERROR_STATUS);
    }

    private void loadLatestRankDataComplete(RingListDataEntity t, PtrFrameLayout frameLayout) {
        ringEntities = t.getList();
        iDetailView.loadRefreshRankDataComplete(t);
        // refreshComplete is called only while the layout still reports refreshing, so a refresh
        // already ended elsewhere is left alone.
        if (frameLayout != null && frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }
    }

    private void loadLatestRankDataFail(String result, PtrFrameLayout frameLayout) {
        // The view gets the message first, and then the refresh animation is ended.
        iDetailView.loadRefreshRankDataFail(result);
        if (frameLayout != null && frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }
    }

    /**
     * 加载主题信息
     */
    public void loadSubjectData(String childid) {
        // Subject first load: no holder, so the result replaces the held rows.
        loadSubjectData(childid, null);
    }

    public void loadMoreSubjectData(String childid, LoadMoreHolder holder) {
        // Same page-size rule as the rank flow: fewer than 20 rows in the last page means no
        // request is made.
        if (resultCount < 20) {
            // 没有更多了
            holder.setData(LoadMoreHolder.NO_DATA_STATUS);
        } else {
            loadSubjectData(childid, holder);
        }
    }

    /**
     * 加载主题信息(公共)
     */
    public void loadSubjectData(String childid, final LoadMoreHolder holder) {
        // The subject flow has no refresh variant; the holder alone selects the load-more
        // handlers.
        if (isLoading) {
            return;
        }
        useCase = new GetRingListData();
        requestData();
        useCase.execute(new DefaultDisposableObserver<RingListDataEntity>() {

            @Override
            public void onNext(RingListDataEntity t) {
                resultCount = t.getList_count();
                start += resultCount;
                if (holder != null) {
                    loadMoreSubjectDataComplete(t);
                } else {
                    loadSubjectDataComplete(t);
                }
                // After the view is updated, the page object is also posted on RxBus, for first
                // loads and load-more alike.
                RxBus.getInstance().send(t);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (holder != null) {
                    loadMoreSubjectDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), holder);
                } else {
                    loadSubjectDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage());
                }
            }
        },
                GetRingListData.Params.params(childid, start, 20));
    }

    private void loadSubjectDataFail(String result) {
        iDetailView.showPageByState(PageContainer.PageState.ERROR);
        iDetailView.loadSubjectDataFail(result);
    }

    private void loadMoreSubjectDataFail(String result, LoadMoreHolder holder) {
        iDetailView.loadMoreSubjectDataFail(result);
        holder.setData(LoadMoreHolder.ERROR_STATUS);
    }

    private void loadSubjectDataComplete(RingListDataEntity t) {
        ringEntities = t.getList();
        iDetailView.showPageByState(PageContainer.PageState.SUCCESS);
        iDetailView.loadSubjectDataComplete(t);
    }

    private void loadMoreSubjectDataComplete(DataEntity<RingEntity> t) {
        List<RingEntity> list = t.getList();
        if (list != null) {
            ringEntities.addAll(list);
        }
        iDetailView.loadMoreSubjectDataComplete(ringEntities);
    }

    /**
     * 分类请求铃音列表
     * type 4 按分类id请求, 5 按标签名搜索
     */
    public void loadClassifyData(PartEntity partEntity, int type) {
        // Only the two listed types start a load, and any other type does nothing. The category
        // type sends the part's pid, and the tag type sends its name.
        if (type == DetailActivity.TYPE_CLASSIFY_BOUTIQUE) {
            loadPartClassifyData(partEntity.getPid(), null, null);
        } else if (type == DetailActivity.TYPE_CLASSIFY_SINGER){
            loadTagClassifyData(partEntity.getName(), null, null);
        }
    }

    public void loadLatestClassifyData(PartEntity partEntity, PtrFrameLayout frameLayout, int type) {
        // Dropped while another load is in flight, its animation ended. Otherwise the reset comes
        // before either branch, so both the category refresh and the tag refresh start from the
        // first row.
        if (isLoading) {
            frameLayout.refreshComplete();
            return;
        }
        start = 0;
        if (type == DetailActivity.TYPE_CLASSIFY_BOUTIQUE) {
            loadPartClassifyData(partEntity.getPid(), frameLayout, null);
        } else if (type == DetailActivity.TYPE_CLASSIFY_SINGER) {
            loadTagClassifyData(partEntity.getName(), frameLayout, null);
        }
    }

    public void loadMoreClassifyData(PartEntity partEntity, LoadMoreHolder holder, int type) {
        // The exhaustion check ignores type and uses the shared resultCount from whichever page
        // came last.
        if (resultCount < 20) {
            // 没有更多了
            holder.setData(LoadMoreHolder.NO_DATA_STATUS);
        } else {
            if (type == DetailActivity.TYPE_CLASSIFY_BOUTIQUE) {
                loadPartClassifyData(partEntity.getPid(), null, holder);
            } else if (type == DetailActivity.TYPE_CLASSIFY_SINGER) {
                loadTagClassifyData(partEntity.getName(), null, holder);
            }
        }
    }

    /**
     * Category loader keyed by pid. It keeps the same guard, offset and dispatch rules as the rank
     * loader, but reports through the classify callbacks.
     */
    private void loadPartClassifyData(String pid, final PtrFrameLayout frameLayout, final LoadMoreHolder holder) {
        if (isLoading) {
            return;
        }
        useCase = new GetRingListData();
        requestData();
        useCase.execute(new DefaultDisposableObserver<RingListDataEntity>() {
                            @Override
                            public void onNext(RingListDataEntity t) {
                                resultCount = t.getList_count();
                                start += resultCount;
                                if (frameLayout != null) {
                                    loadLatestClassifyDataComplete(t, frameLayout);
                                } else if (holder != null) {
                                    loadMoreClassifyDataComplete(t, holder);
                                } else {
                                    loadClassifyDataComplete(t);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (frameLayout != null) {
                                    loadLatestClassifyDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), frameLayout);
                                } else if (holder != null) {
                                    loadMoreClassifyDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), holder);
                                } else {
                                    loadClassifyDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage());
                                }
                            }
                        },
                GetRingListData.Params.params(pid, start, 20));
    }

    private void loadClassifyDataComplete(RingListDataEntity t) {
        ringEntities = t.getList();
        iDetailView.showPageByState(PageContainer.PageState.SUCCESS);
        iDetailView.loadClassifyDataComplete(t);
    }

    private void loadClassifyDataFail(String result) {
        iDetailView.showPageByState(PageContainer.PageState.ERROR);
        iDetailView.loadClassifyDataFail(result);
    }

    /**
     * Appends to the shared list; a null page list adds nothing, and the whole list goes to the
     * view.
     */
    private void loadMoreClassifyDataComplete(DataEntity<RingEntity> t, LoadMoreHolder holder) {
        List<RingEntity> list = t.getList();
        if (list != null) {
            ringEntities.addAll(list);
        }
        iDetailView.loadMoreClassifyDataComplete(ringEntities);
    }

    private void loadMoreClassifyDataFail(String result, LoadMoreHolder holder) {
        iDetailView.loadMoreClassifyDataFail(result);
        holder.setData(LoadMoreHolder.ERROR_STATUS);
    }

    private void loadLatestClassifyDataComplete(RingListDataEntity t, PtrFrameLayout frameLayout) {
        // A refreshed first page replaces the held rows.
        ringEntities = t.getList();
        iDetailView.loadRefreshClassifyDataComplete(t);
        if (frameLayout != null && frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }
    }

    private void loadLatestClassifyDataFail(String result, PtrFrameLayout frameLayout) {
        iDetailView.loadRefreshClassifyDataFail(result);
        if (frameLayout != null && frameLayout.isRefreshing()) {
            frameLayout.refreshComplete();
        }
    }

    /**
     * Tag loader: it uses a search use case keyed by name instead of an id. It shares the counters
     * and the classify handlers, so the view gets the same callbacks for both sources.
     */
    private void loadTagClassifyData(String name, final PtrFrameLayout frameLayout, final LoadMoreHolder holder) {
        if (isLoading) {
            return;
        }
        useCase = new SearchRingListData();
        requestData();
        // The search parameters carry the name, the shared start and a fixed third value, with no
        // page size. The load-more check still compares resultCount with 20.
        useCase.execute(new DefaultDisposableObserver<RingListDataEntity>() {
            @Override
            public void onNext(RingListDataEntity t) {
                resultCount = t.getList_count();
                start += resultCount;
                if (frameLayout != null) {
                    loadLatestClassifyDataComplete(t, frameLayout);
                } else if (holder != null) {
                    loadMoreClassifyDataComplete(t, holder);
                } else {
                    loadClassifyDataComplete(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (frameLayout != null) {
                    loadLatestClassifyDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), frameLayout);
                } else if (holder != null) {
                    loadMoreClassifyDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage(), holder);
                } else {
                    loadClassifyDataFail(new DefaultErrorBundle((Exception)e).getErrorMessage());
                }
            }
        }, SearchRingListData.Params.params(name, start, "3"));
    }
}
