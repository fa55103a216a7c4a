/*
 * Supplies GetPartListData to the shared refresh-and-load-more base, which requests part lists
 * through a CustomDisposableObserver bound to the given holder or refresh layout.
 */
package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.PartEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.usecase.GetPartListData;
import com.mibebex.usecase.UseCase;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class RankPresenter extends BaseLoadRefreshAndMoreDataPresenter<DataEntity<PartEntity>> {

    public RankPresenter(IBaseLoadRefreshAndMoreDataView iBaseLoadRefreshAndMoreDataView, Context context) {
        super(iBaseLoadRefreshAndMoreDataView, context);
    }

    @Override
    protected UseCase getUseCase() {
        return new GetPartListData();
    }

    @Override
    protected void getData(LoadMoreHolder holder, PtrFrameLayout ptrFrameLayout) {
        super.getData(holder, ptrFrameLayout);
        // Pages by the inherited start offset, 20 rows at a time, with the other arguments fixed.
        useCase.execute(new CustomDisposableObserver(holder, ptrFrameLayout),
                GetPartListData.Params.params(2, 0, start, 20, 1));
    }
}
