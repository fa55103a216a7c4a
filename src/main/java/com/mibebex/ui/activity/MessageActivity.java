/*
 * Shows the message center as a list fed by MsgListPresenter through the view callbacks. loadData
 * creates and starts the presenter and sets up the title bar, while reloadData and pull-to-refresh
 * delegate to that presenter. The first load that returns data fills the list view built in
 * createSuccessPage.
 */
package com.mibebex.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.mibebex.R;
import com.mibebex.adapter.MessageAdaper;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.presenter.BaseLoadRefreshAndMoreDataPresenter;
import com.mibebex.presenter.MsgListPresenter;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends BaseLoadDataActivity implements LoadMoreHolder.OnLoadMoreListener, IBaseLoadRefreshAndMoreDataView<List<MsgEntity>> {

    private BaseLoadRefreshAndMoreDataPresenter presenter;

    private ListView lv_msg;


    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {
        // Hands the pull frame to the presenter created in loadData.
        presenter.loadRefreshData(frame);
    }

    @Override
    protected void reloadData() {
        showPageByState(PageContainer.PageState.LOADING);
        presenter.loadData();
    }

    @Override
    protected void loadData() {
        // The activity is passed as both context and view, so results come back through
        // loadDataComplete and the other callbacks below.
        presenter = new MsgListPresenter(this, this);
        presenter.onStart();

        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setVisibility(View.VISIBLE);

        tv_title_text.setText(R.string.message);
        tv_title_text.setTextColor(getResources().getColor(R.color.white));
        tv_title_text.setVisibility(View.VISIBLE);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }

    @Override
    protected View createSuccessPage() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_msg_list, null);
        lv_msg = getViewById(view, R.id.lv_msg);
        return view;
    }

    @Override
    public void onLoadMore(LoadMoreHolder loadMoreHolder) {

    }

    @Override
    public void loadDataComplete(List<MsgEntity> data) {
        LogUtil.e("MessageActivity===>" + (data == null ? 0 : data.size()));
        // Null or empty data leaves the list without an adapter; e.g. zero messages logs
        // "MessageActivity===>0" and returns.
        if (data == null || data.size() == 0) {

            return;
        }
        // A new adapter is built from the returned list on each successful load.
        lv_msg.setAdapter(new MessageAdaper(data, this));
    }

    @Override
    public void loadDataFail(String msg) {

    }

    /**
     * Refresh and load-more results are not applied; only loadDataComplete changes the list.
     */
    @Override
    public void refreshDataComplete(List<MsgEntity> data) {

    }

    @Override
    public void refreshDataFail(String msg) {

    }

    @Override
    public void loadMoreDataComplete(List<MsgEntity> data) {

    }

    @Override
    public void loadMoreDataFail(String msg) {

    }
}
