package com.mibebex.presenter;

import android.content.Context;

import com.mibebex.data.entity.DataEntity;
import com.mibebex.data.entity.TEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.holder.LoadMoreHolder;
import com.mibebex.iview.IBaseLoadRefreshAndMoreDataView;
import com.mibebex.manager.UserManager;
import com.mibebex.usecase.GetUserLikeListData;
import com.mibebex.usecase.UseCase;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Loads the current user's liked lists; type is passed to the request unchanged.
 */
public class UserListListPresenter extends BaseLoadRefreshAndMoreDataPresenter<DataEntity<TEntity>> {

    private int type;

    public UserListListPresenter(IBaseLoadRefreshAndMoreDataView view, Context context, int type) {
        super(view, context);
        this.type = type;
    }

    @Override
    protected void getData(LoadMoreHolder holder, PtrFrameLayout frameLayout) {
        super.getData(holder, frameLayout);
        // The mobile number is read from getUserEntity(true) on every call, so each load uses the
        // user held at that moment; with no user stored it asks to reconnect and sends no number.
        UserEntity user = UserManager.getInstance().getUserEntity(true);
        useCase.execute(
                new CustomDisposableObserver(holder, frameLayout),
                GetUserLikeListData.Params.params(user != null ? user.getMobile() : null, type));
    }

    @Override
    protected UseCase getUseCase() {
        return new GetUserLikeListData();
    }
}
