package com.boxring.ui.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.api.WebJsAPI;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.repository.DataRepository;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.event.OpenEvent;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.BaseLoadDataActivity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.RequestUnsubscribe;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes off the logged-in account: after a confirm, the order is cancelled on the write-off path
 * of RequestUnsubscribe, and the session ends the way logout ends it (unbind, then a new
 * anonymous login).
 */
public class WriteOffActivity extends BaseLoadDataActivity implements View.OnClickListener {

    private String phone;
    private ProgressDialog dialog;
    private RequestUnsubscribe mRequestUnsubscribe;

    @Override
    protected void loadData() {
        tv_title_text.setText("注销账号");
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        phone = UserManager.getInstance().getUserEntity(true).getMobile();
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
        View view = View.inflate(this, R.layout.activity_write_off, null);
        getViewById(view, R.id.btn_write_off).setOnClickListener(this);
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestUnsubscribe != null) {
            mRequestUnsubscribe.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setContent("注销后本机号码将解除绑定，会员业务一并取消，确定注销吗？");
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                writeOff();
            }
        });
        builder.build().show();
    }

    private void writeOff() {
        dialog = new ProgressDialog(this);
        dialog.setMessage(UIUtils.getString(R.string.loading_data));
        dialog.show();
        mRequestUnsubscribe = new RequestUnsubscribe();
        mRequestUnsubscribe.execute(new DisposableObserver<OrderStateEntity>() {
            @Override
            public void onNext(OrderStateEntity orderStateEntity) {
                UserManager.getInstance().setOrderStateEntity(orderStateEntity);
                dialog.cancel();
                endSession();
                PromptDialog.Builder builder = new PromptDialog.Builder(WriteOffActivity.this);
                builder.setContent(TextUtils.isEmpty(orderStateEntity.getMessage()) ? "账号已注销" : orderStateEntity.getMessage());
                builder.setOnlyShowRightButton(true);
                builder.setCancleble(false);
                builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View view) {
                        finish();
                    }
                });
                builder.build().show();
            }

            @Override
            public void onError(Throwable e) {
                dialog.cancel();
                UIUtils.showToast("注销失败");
            }

            @Override
            public void onComplete() {

            }
        }, RequestUnsubscribe.Params.params(phone, RequestUnsubscribe.Params.ISCANCELL));
    }

    /**
     * The same chain as logout in SettingActivity: the number is unbound, a new anonymous user
     * becomes the current one, and the other screens hear of it through OpenEvent 1.
     */
    private void endSession() {
        DataRepository.getInstance().bindUser(1, phone, 0).subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseEntity, ObservableSource<UserEntity>>() {
                    @Override
                    public ObservableSource<UserEntity> apply(ResponseEntity responseEntity) throws Exception {
                        return DataRepository.getInstance().requestLogin(1, "", 1);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserEntity>() {
            @Override
            public void accept(UserEntity userEntity) throws Exception {
                if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 2) {
                    WebJsAPI.getInstance(null).reInit();
                }
                UserManager.getInstance().setUserEntity(userEntity);
                UserManager.getInstance().setInitSuccess(true);
                OpenEvent openEvent = new OpenEvent();
                openEvent.setOperateType(1);
                EventBus.getDefault().post(openEvent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }
}
