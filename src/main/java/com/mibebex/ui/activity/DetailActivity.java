/*
 * Shows a ring-list detail screen whose header, data source, share fields and refresh or load-more
 * behaviour depend on the integer type read from the launching Intent. getIntentData reads the
 * extras, loadData picks the presenter request for that type, and the presenter answers through
 * the IDetailView callbacks. Each callback inflates a type-specific header holder, fills
 * lv_ring_list and back-fills the share fields. The callbacks use list and title views that only
 * createSuccessPage assigns. The share and like buttons read the shared share fields, pid and
 * islike, which the RxBus subscription can also overwrite.
 */
package com.mibebex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ConstellationContentDataEntity;
import com.mibebex.data.entity.DayRecommendDataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.dialog.ShareDialog;
import com.mibebex.event.RxBus;
import com.mibebex.event.UserLikeEvent;
import com.mibebex.holder.BaseHolder;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.holder.detail.ClassifyHeaderHolder;
import com.mibebex.holder.detail.ConstellationHeaderHolder;
import com.mibebex.holder.detail.DayRecommendHolder;
import com.mibebex.holder.detail.RankHeaderHolder;
import com.mibebex.holder.detail.SubjectHeaderHolder;
import com.mibebex.iview.IDetailView;
import com.mibebex.manager.LogReportManager;
import com.mibebex.manager.UserManager;
import com.mibebex.presenter.DetailPresenter;
import com.mibebex.ui.view.listview.DetailRingListView;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.SetPartlike;
import com.mibebex.usecase.UseCase;
import com.mibebex.util.ImageLoader;
import com.mibebex.util.LogUtil;
import com.mibebex.util.UIUtils;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * 详情页
 */

public class DetailActivity extends BaseLoadDataActivity implements IDetailView, View.OnClickListener,LoadMoreHolder.OnLoadMoreListener {

    /**
     * 日推十首
     */
    public final static int TYPE_DAY_RECOMMEND = 0;

    /**
     * 星座
     */
    public final static int TYPE_CONSTELLATION = 1;

    /**
     * 排行榜
     */
    public final static int TYPE_RANK = 2;

    /**
     * 专题
     */
    public final static int TYPE_SUBJECT = 3;

    /**
     * 精品分类
     */
    public final static int TYPE_CLASSIFY_BOUTIQUE = 4;

    /**
     * 歌手分类
     */
    public final static int TYPE_CLASSIFY_SINGER = 5;
    /**
     * 我的点赞
     */
    public final static int TYPE_USER_LIKE = 6;


    protected UseCase useCase;
    private DetailPresenter detailPresenter;
    private DetailRingListView lv_ring_list;
    private PtrClassicFrameLayout ptr_frame;

    /**
     * Holds one of the TYPE_ constants, or -1 when the extra is missing; -1 matches no case in
     * loadData, so no load starts.
     */
    private int type;
    /**
     * Constellation key, passed to loadConstellationData and used as the first share title.
     */
    private String key;
    /**
     * The parcelable "data" extra, cast to DayRecommendDataEntity for the day type and to
     * PartEntity for the rank, subject and classify types, so type and payload must agree or the
     * casts throw ClassCastException.
     */
    private Object intentData;
    private View headerView;
    private BaseHolder holder;
    /**
     * Comes from the "lid" extra and is overwritten by the subject PartEntity's pid in loadData;
     * it is sent with the share dialog, the like log and SetPartlike.
     */
    private String pid;
    private ImageView iv_back,iv_share,iv_like;
    private TextView tv_title;
    private View rl_top_bar;
    /**
     * The four share fields are seeded by loadData, filled by setShareParams only where blank,
     * replaced by RxBus list events, and passed to ShareDialog.
     */
    private String shareUrl;
    private String shareImage;
    private String shareTitle;
    private String shareDesc;
    /**
     * 0 means not liked and any other value counts as liked; it flips only after a successful
     * SetPartlike response.
     */
    private int islike;
    /**
     * Editor name from the "editer" extra, shown in the subject header.
     */
    private String editer;
    private TextView tv_editer;
    /**
     * The RxBus subscription made in createSuccessPage, disposed in onDestroy so later events no
     * longer reach this activity's views.
     */
    private Disposable disposable;

    @Override
    protected void reloadData() {
        // Shows the loading state, then reruns loadData, which builds a fresh presenter and
        // restarts the request for the current type.
        showPageByState(PageContainer.PageState.LOADING);
        loadData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null if createSuccessPage never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void loadData() {

        // Replaces any presenter that getIntentData created, so each reload starts from a new
        // presenter.
        detailPresenter = new DetailPresenter(this, this);
        switch (type) {

            // Day-recommend content arrives whole in the intent, so no request is made; the
            // success page is requested first because showDayRecommendView writes to lv_ring_list,
            // which only createSuccessPage assigns.
            case TYPE_DAY_RECOMMEND:
                showPageByState(PageContainer.PageState.SUCCESS);
                DayRecommendDataEntity dayRecommendDataEntity = (DayRecommendDataEntity) intentData;
                detailPresenter.onStart();
                shareTitle = dayRecommendDataEntity.getTentitle();
                shareImage = dayRecommendDataEntity.getTenshartpic();
                shareUrl = dayRecommendDataEntity.getTenshare();
                showDayRecommendView(dayRecommendDataEntity);
                break;
            // The title starts as the key; loadConstellationDataComplete later replaces all four
            // share fields with the server values.
            case TYPE_CONSTELLATION:
                detailPresenter.onStart();
                detailPresenter.loadConstellationData(key);
                shareTitle = key;
                break;

            // Share fields come from the intent's PartEntity; any left blank are back-filled by
            // setShareParams when the rank data arrives.
            case TYPE_RANK:
                PartEntity rankData = (PartEntity) intentData;
                shareTitle = rankData.getName();
                shareImage = rankData.getShareurlpic();
                shareUrl = rankData.getShareurl();
                shareDesc = rankData.getSummary();
                detailPresenter.onStart();
                detailPresenter.loadRankData(rankData.getPid());
                break;
            case TYPE_SUBJECT:
                PartEntity dataEntity = (PartEntity) intentData;
                shareTitle = dataEntity.getName();
                shareImage = dataEntity.getShareurlpic();
                shareUrl = dataEntity.getShareurl();
                shareDesc = dataEntity.getSummary();
                // pid is kept so the like and share actions refer to this subject.
                pid = dataEntity.getPid();
                detailPresenter.onStart();
                detailPresenter.loadSubjectData(dataEntity.getPid());
                break;
            // Both classify types use one request, and type is passed on so the presenter can tell
            // them apart; the share image comes from getPicpath rather than getShareurlpic.
            case TYPE_CLASSIFY_BOUTIQUE:
            case TYPE_CLASSIFY_SINGER:
                PartEntity classifyDataEntity = (PartEntity) intentData;
                shareTitle = classifyDataEntity.getName();
                shareImage = classifyDataEntity.getPicpath();
                shareUrl = classifyDataEntity.getShareurl();
                shareDesc = classifyDataEntity.getSummary();
                detailPresenter.onStart();
                detailPresenter.loadClassifyData(classifyDataEntity, type);
                break;

        }
    }

    @Override
    protected View createSuccessPage() {

        // Hides the base title bar used by showFailView, since the detail layout has its own top
        // bar.
        hideFailView();
        View view = View.inflate(this, R.layout.activity_detail, null);
        ptr_frame = (PtrClassicFrameLayout) getViewById(view, R.id.ptr_frame);
        lv_ring_list = (DetailRingListView) getViewById(view, R.id.lv_ring_list);
        rl_top_bar = getViewById(view, R.id.rl_top_bar);
        iv_back = (ImageView) getViewById(view, R.id.iv_back);
        tv_title = (TextView) getViewById(view, R.id.tv_title);
        iv_share = (ImageView) getViewById(view, R.id.iv_share);
        iv_like = (ImageView) getViewById(view, R.id.iv_like);
        tv_title.setText(shareTitle);
        tv_title.setVisibility(View.VISIBLE);
        lv_ring_list.setOnLoadMoreDataListener(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        // getPageNameString also makes iv_like visible for the subject type, so the like button
        // appears here before subject data arrives.
        lv_ring_list.setPageName(getPageNameString());
        initPtrFrameLayout(ptr_frame);
        // While subscribed, every RingListDataEntity sent on RxBus overwrites the like state,
        // share URL, share image and title; for example, a list_islike of "1" sets islike to 1 and
        // selects iv_like.
        disposable = RxBus.getInstance().toObservable(RingListDataEntity.class)
                .subscribe(new Consumer<RingListDataEntity>() {
                    @Override
                    public void accept(RingListDataEntity ringListDataEntity) throws Exception {
                        // parseInt throws NumberFormatException when the value is not a decimal
                        // integer.
                        islike = Integer.parseInt(ringListDataEntity.getList_islike());
                        shareUrl = ringListDataEntity.getList_url();
                        shareImage = ringListDataEntity.getList_urlpic();
                        tv_title.setText(ringListDataEntity.getList_name());
                        if (islike == 0) {
                            iv_like.setSelected(false);
                        } else {
                            iv_like.setSelected(true);
                        }
                    }
                });
        return view;
    }

    @NonNull
    private String getPageNameString() {
        String pageName = "";
        switch (type) {
            case TYPE_DAY_RECOMMEND:
                pageName = "日推十首详情页|" + shareTitle;
                break;
            case TYPE_CONSTELLATION:
                pageName = "星座详情页|" + shareTitle;
                break;
            case TYPE_RANK:
                pageName = "排行详情页|" + shareTitle;
                break;
            case TYPE_SUBJECT:
                pageName = "专题详情页|" + shareTitle;
                // This side effect runs on every call for the subject type, including from
                // onClick.
                iv_like.setVisibility(View.VISIBLE);
                break;
            case TYPE_CLASSIFY_BOUTIQUE:
                pageName = "分类详情页|" + shareTitle;
                break;
            case TYPE_USER_LIKE:
                pageName = "我的点赞页";
                break;
        }
        return pageName;
    }

    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

        // Pull-to-refresh reloads only rank and classify data; checkCanDoRefresh keeps the other
        // types from reaching this method.
        if (type == TYPE_RANK) { //刷新

            detailPresenter.loadLatestRankData(((PartEntity) intentData).getPid(), frame);

        } else if (type == TYPE_CLASSIFY_BOUTIQUE || type == TYPE_CLASSIFY_SINGER) {

            detailPresenter.loadLatestClassifyData((PartEntity) intentData, frame, type);
        }
    }

    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header, CustomPtrHandler customPtrHandler) {

        // Pulling is disabled for the day, constellation and subject types; for the others it is
        // allowed only when the list is scrolled to its top edge.
        if (type == TYPE_DAY_RECOMMEND || type == TYPE_CONSTELLATION||type==TYPE_SUBJECT) {

            return false;
        } else {
            return customPtrHandler.isListViewReachTopEdge(lv_ring_list);
        }
    }

    @Override
    protected void getIntentData() {

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            key = intent.getStringExtra("key");
            intentData = intent.getParcelableExtra("data");
            pid = intent.getStringExtra("lid");
            editer = intent.getStringExtra("editer");
            // When "lid" is present, a subject load starts here before loadData runs, using a
            // presenter that loadData later replaces.
            if (!TextUtils.isEmpty(pid)) {
                detailPresenter = new DetailPresenter(this, this);
                detailPresenter.onStart();
                detailPresenter.loadSubjectData(pid);
            }
        }
    }

    /**
     * 显示日推十首详情页
     *
     * @param data
     */
    @Override
    public void showDayRecommendView(DayRecommendDataEntity data) {
        // Binds the header through its holder, fills the list, then adds the header on top.
        headerView = View.inflate(this, R.layout.holder_day_recomemnd_detail_header_view, null);
        holder = new DayRecommendHolder(headerView);
        holder.setData(data);
        lv_ring_list.setData(data.getList());
        lv_ring_list.addHeaderView(headerView);
    }

    /**
     * 星座页面---详情页
     *
     * @param dataEntity
     */
    @Override
    public void loadConstellationDataComplete(ConstellationContentDataEntity dataEntity) {
        // 初始化头部信息
        headerView = View.inflate(this, R.layout.holder_constellation_header, null);
        holder = new ConstellationHeaderHolder(headerView);
        // 设置数据
        holder.setData(dataEntity);
        // 设置数据，并将头部添加至listview上面
        lv_ring_list.setData(dataEntity.getList());
        lv_ring_list.addHeaderView(headerView);

        // Server values replace the ones set in loadData, and the title bar and page name are
        // refreshed to match.
        shareTitle = dataEntity.getConstellation();
        shareImage = dataEntity.getSharepic();
        shareUrl = dataEntity.getShare();
        shareDesc = dataEntity.getFortune();

        tv_title.setText(shareTitle);
        tv_title.setVisibility(View.VISIBLE);
        lv_ring_list.setPageName("星座详情页|" + shareTitle);

    }

    @Override
    public void loadConstellationDataFail(String msg) {
        showFailView(shareTitle);
    }

    @Override
    public void loadRankDataComplete(RingListDataEntity dataEntity) {

        // 设置header
        headerView = View.inflate(this, R.layout.holder_rank_header_view, null);
        holder = new RankHeaderHolder(headerView);
        // The header is bound to the intent's PartEntity rather than to the response.
        holder.setData(intentData);
        lv_ring_list.setData(dataEntity.getList());
        lv_ring_list.addHeaderView(headerView);
        setShareParams(dataEntity);
    }

    /**
     * Fills only the blank share fields from the response, so intent values take priority; with
     * shareTitle "A" and an empty shareDesc, the title stays "A" and shareDesc takes list_content.
     */
    private void setShareParams(RingListDataEntity dataEntity) {
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = dataEntity.getList_name();
        }
        if (TextUtils.isEmpty(shareImage)) {
            shareImage = dataEntity.getList_urlpic();
        }
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = dataEntity.getList_url();
        }
        if (TextUtils.isEmpty(shareDesc)) {
            shareDesc = dataEntity.getList_content();
        }
    }

    @Override
    public void loadRankDataFail(String msg) {
        // A failed rank load only shows the base title bar and leaves the list untouched.
        rl_title_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadRefreshRankDataComplete(RingListDataEntity dataEntity) {
        List<RingEntity> list = dataEntity.getList();
        // Both refresh and load-more results for rank go through updateData.
        lv_ring_list.updateData(list);
    }

    @Override
    public void loadRefreshRankDataFail(String msg) {
    }

    @Override
    public void loadMoreRankDataComplete(List<RingEntity> data) {

        lv_ring_list.updateData(data);
    }

    @Override
    public void loadMoreRankDataFail(String msg) {

        // A failed rank load-more shows the fail title bar titled with shareTitle.
        showFailView(shareTitle);
    }

    @Override
    public void loadSubjectDataComplete(RingListDataEntity dataEntity) {
        headerView = View.inflate(this, R.layout.holder_subject_header_view, null);
        holder = new SubjectHeaderHolder(headerView);
        // The subject header's text and image are set here directly; the editor line shows the
        // editer extra or a fixed fallback name.
        tv_editer = (TextView) getViewById(headerView, R.id.tv_de);
        TextView tv_desc = (TextView) getViewById(headerView, R.id.tv_detail_desc);
        ImageView iv_header = (ImageView) getViewById(headerView, R.id.iv_detail_header);
        tv_desc.setText(dataEntity.getList_content());
        ImageLoader.getInstance().loadDetailHeaderImage(dataEntity.getList_pic(), iv_header);
        List<RingEntity> subjectDatas = dataEntity.getList();
        if (!TextUtils.isEmpty(editer)) {
            tv_editer.setText("一一本期小编：" + editer);
        } else {
            tv_editer.setText("一一本期小编：体虚小编");
        }
        // Made visible again here, since a "lid" launch can reach this callback for a type other
        // than subject.
        iv_like.setVisibility(View.VISIBLE);
        holder.setData(intentData);
        lv_ring_list.setData(subjectDatas);
        lv_ring_list.addHeaderView(headerView);
        setShareParams(dataEntity);
    }

    @Override
    public void loadSubjectDataFail(String msg) {
        showFailView(shareTitle);
    }

    @Override
    public void loadMoreSubjectDataComplete(List<RingEntity> data) {

        lv_ring_list.updateData(data);

    }

    @Override
    public void loadMoreSubjectDataFail(String msg) {
    }

    @Override
    public void loadClassifyDataComplete(RingListDataEntity dataEntity) {

        headerView = View.inflate(this, R.layout.holder_classify_detail_header_view, null);
        holder = new ClassifyHeaderHolder(headerView);
        holder.setData(intentData);
        lv_ring_list.setData(dataEntity.getList());
        lv_ring_list.addHeaderView(headerView);
        // The singer classify type keeps the share fields taken from its PartEntity, with no
        // back-fill from the response.
        if (type != TYPE_CLASSIFY_SINGER) {
            setShareParams(dataEntity);
        }
    }

    @Override
    public void loadClassifyDataFail(String msg) {
        showFailView(shareTitle);
    }

    @Override
    public void loadRefreshClassifyDataComplete(RingListDataEntity dataEntity) {
        // Classify refresh and load-more pass their list to setData, while rank results go to
        // updateData.
        lv_ring_list.setData(dataEntity.getList());

    }

    @Override
    public void loadRefreshClassifyDataFail(String msg) {
    }

    @Override
    public void loadMoreClassifyDataComplete(List<RingEntity> data) {
        lv_ring_list.setData(data);
    }

    @Override
    public void loadMoreClassifyDataFail(String msg) {
    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {
        // The day and constellation lists arrive complete, so the footer is told at once that
        // there is no more data.
        if (type == TYPE_DAY_RECOMMEND) {

            loadMoreHolder.setData(LoadMoreHolder.NO_DATA_STATUS);

        } else if (TYPE_CONSTELLATION == type) {

            loadMoreHolder.setData(LoadMoreHolder.NO_DATA_STATUS);

        } else if (type == TYPE_SUBJECT) {

            // Subject and rank pages load more by pid, while classify passes the whole entity and
            // the type.
            detailPresenter.loadMoreSubjectData(((PartEntity) intentData).getPid(), loadMoreHolder);

        } else if (type == TYPE_RANK) {

            detailPresenter.loadMoreRankData(((PartEntity) intentData).getPid(), loadMoreHolder);

        } else if (type == TYPE_CLASSIFY_BOUTIQUE || type == TYPE_CLASSIFY_SINGER) {

            detailPresenter.loadMoreClassifyData((PartEntity) intentData, loadMoreHolder, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it receives the results of activities it
        // started.
        UMShareAPI.get(DetailActivity.this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reuses the base title bar with a back icon that finishes the activity and the given title,
     * so the user can leave when a load fails.
     */
    private void showFailView(String str) {
        rl_title_bar.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title_text.setText(str);
        tv_title_text.setVisibility(View.VISIBLE);

    }

    /**
     * Reverses showFailView's title-bar changes.
     */
    private void hideFailView(){
        rl_title_bar.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        tv_title_text.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // The dialog gets the current share fields, page name and pid, plus a log payload,
                // and cannot be cancelled by back or outside touch.
                ShareDialog shareDialog = new ShareDialog(DetailActivity.this, shareUrl, shareTitle, shareDesc, shareImage, getPageNameString(), pid, "click_share", LogReportManager.getContent("", "", "", "", pid, shareTitle));
                shareDialog.setCancelable(false);
                shareDialog.show();
                break;
            case R.id.iv_like:
                // An empty mobile number is treated as not logged in, and the user gets a toast
                // instead of a request.
                String mobile = UserManager.getInstance().getUserEntity(true).getMobile();
                // The tap is logged before the login check, so it is recorded even without a
                // login.
                LogReportManager.getInstance().reportLog("click_subject_like", getPageNameString(), pid + "|" + shareTitle);
                if (!TextUtils.isEmpty(mobile)) {
                    // Requests the state opposite to islike; for example, islike 0 sends 1, and on
                    // success the icon is selected and islike becomes 1, so the next tap sends 0.
                    new SetPartlike()
                            .execute(new DisposableObserver<ResponseEntity>() {
                                         @Override
                                         public void onNext(ResponseEntity value) {
                                             int responeCode = value.getCode();
                                             LogUtil.e("SetPartlike=======>" + responeCode);
                                             // Only code 1 counts as success; any other code
                                             // changes nothing.
                                             if (responeCode == 1) {
                                                 UIUtils.showToast(islike == 0 ? "点赞成功" : "取消点赞成功");
                                                 iv_like.setSelected(islike == 0 ? true : false);
                                                 islike = islike == 0 ? 1 : 0;
                                                 // Notifies other RxBus subscribers that the user's
                                                 // likes changed.
                                                 RxBus.getInstance().send(new UserLikeEvent());
                                             }
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             // On error, islike and the icon stay unchanged.
                                             LogUtil.e("SetPartlike=======>m" + e.getMessage());
                                         }

                                         @Override
                                         public void onComplete() {
                                             LogUtil.e("SetPartlike=======>");
                                         }
                                     }, SetPartlike.params(mobile,
                                            pid,
                                            islike == 0 ? 1 : 0));

                } else {
                    UIUtils.showToast("登录以后才能点赞");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
