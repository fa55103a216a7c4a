/*
 * Fetches a list of part entries for the shared refresh-and-load-more flow. getUseCase supplies a
 * GetPartListData, and getData runs it after the base getData.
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

public class SubjectPresenter extends BaseLoadRefreshAndMoreDataPresenter<DataEntity<PartEntity>> {

    public SubjectPresenter(IBaseLoadRefreshAndMoreDataView view, Context context) {
        super(view, context);
    }

    @Override
    protected UseCase getUseCase() {
        return new GetPartListData();
    }

    @Override
    protected void getData(LoadMoreHolder holder, PtrFrameLayout frameLayout) {
        super.getData(holder, frameLayout);
        // The five arguments are literals, so a refresh and a load-more call send exactly the same
        // parameters.
        useCase.execute(
                new CustomDisposableObserver(holder, frameLayout),
                GetPartListData.Params.params(1, 0, 0, 20, 0));
    }
}
