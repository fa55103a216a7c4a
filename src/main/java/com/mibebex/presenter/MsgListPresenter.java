/*
 * Supplies the message-list use case to the shared refresh-and-load-more base and issues each
 * request through a CustomDisposableObserver bound to the given holder or refresh layout.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.MsgEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.usecase.GetMsgData;
import com.mibebex.usecase.UseCase;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MsgListPresenter extends BaseLoadRefreshAndMoreDataPresenter<DataEntity<MsgEntity>> {

    public MsgListPresenter(IBaseLoadRefreshAndMoreDataView iBaseLoadRefreshAndMoreDataView, Context context) {
        super(iBaseLoadRefreshAndMoreDataView, context);
    }

    @Override
    protected void getData(LoadMoreHolder holder, PtrFrameLayout ptrFrameLayout) {
        super.getData(holder, ptrFrameLayout);
        // The current time in milliseconds is taken fresh for each request and sent as a string
        // alongside fixed values.
        String time = String.valueOf(System.currentTimeMillis());
        useCase.execute(new CustomDisposableObserver(holder, ptrFrameLayout),
                GetMsgData.Params.params("0", "0", time, null));
    }

    @Override
    protected UseCase getUseCase() {
        return new GetMsgData();
    }
}
