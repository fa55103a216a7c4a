/*
 * Loads the current user's liked ring list for one type through the shared refresh-and-load-more
 * flow. getUseCase supplies a GetUserLikeRingData. Each getData call first runs the base getData,
 * then executes that use case with a CustomDisposableObserver bound to the holder and refresh
 * frame.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.RingEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.manager.UserManager;
import com.mibebex.usecase.GetUserLikeRingData;
import com.mibebex.usecase.UseCase;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class SingleLikePresenter extends BaseLoadRefreshAndMoreDataPresenter<DataEntity<RingEntity>> {

    int type;

    public SingleLikePresenter(IBaseLoadRefreshAndMoreDataView view, Context context, int type) {
        super(view, context);
        this.type = type;
    }

    @Override
    protected void getData(LoadMoreHolder holder, PtrFrameLayout frameLayout) {
        super.getData(holder, frameLayout);
        // The mobile number is read from getUserEntity(true) on every call, so each page load uses
        // the user stored at that moment. The type passed to the constructor is sent unchanged on
        // every request.
        useCase.execute(
                new CustomDisposableObserver(holder, frameLayout),
                GetUserLikeRingData.Params.params(UserManager.getInstance().getUserEntity(true).getMobile(),type));
    }

    @Override
    protected UseCase getUseCase() {
        return new GetUserLikeRingData();
    }
}
