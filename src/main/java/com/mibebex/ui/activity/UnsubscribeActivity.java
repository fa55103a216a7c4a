/*
 * Lets the user cancel a VIP subscription for the phone number passed in the intent. The success
 * page puts a login header, set up with the phone, above a non-VIP content view. The activity is
 * registered on EventBus from onCreate to onDestroy. An OpenEvent with operate type 4 shows a
 * progress dialog and runs RequestUnsubscribe. A successful result is stored in UserManager, an
 * OpenEvent with type 5 is posted, and a one-button prompt is shown that closes the screen.
 */
package com.mibebex.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.event.OpenEvent;
import com.mibebex.holder.mine.LoginHolder;
import com.mibebex.holder.mine.NonVIPContentHolder;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.RequestUnsubscribe;
import com.mibebex.util.PhoneNumberCheck;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnsubscribeActivity extends BaseLoadDataActivity{


    /**
     * This value is used three times: it is given to the login holder, sent as the request
     * parameter, and checked to choose the success message.
     */
    private String phone;
    private TextView btn_confirm;
    private ProgressDialog dialog;
    private RequestUnsubscribe mRequestUnsubscribe;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what makes onOpenEvent receive events, and it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request exists only if an unsubscribe event was handled.
        if (mRequestUnsubscribe != null){
            mRequestUnsubscribe.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData() {
        tv_title_text.setText(R.string.unsubcribe_vip);
        tv_title_text.setTextColor(getResources().getColor(R.color.white));
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // There is nothing to fetch, so the page goes straight to the success state; this is also
        // why reloadData is empty.
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The phone is read under the extra key "type". getStringExtra gives null when the extra
        // is absent.
        phone = getIntent().getStringExtra("type");
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(this, R.layout.activity_change_mobile,null);
        View loginView = View.inflate(this,R.layout.holder_login_view,null);
        View nonVipView = View.inflate(this,R.layout.holder_non_vip_content_view,null);
        btn_confirm = (TextView) getViewById(loginView, R.id.btn_confirm);
        btn_confirm.setText("确定");
        FrameLayout fl_header = (FrameLayout) getViewById(view, R.id.fl_header);
        fl_header.addView(loginView);
        FrameLayout fl_content = (FrameLayout) getViewById(view, R.id.fl_content);
        fl_content.addView(nonVipView);
        LoginHolder loginHolder = new LoginHolder(loginView);
        new NonVIPContentHolder(nonVipView);
        loginHolder.setData(3);
        loginHolder.setPhone(phone);

        return view;
    }

    /**
     * Delivery on the main thread lets the handler show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenEvent(OpenEvent openEvent){
        // Other operate types are ignored. Each type-4 event builds a new dialog and request and
        // overwrites mRequestUnsubscribe, so onDestroy disposes only the latest request.
        if (openEvent.getOperateType() == 4){
            dialog = new ProgressDialog(this);
            dialog.setMessage(UIUtils.getString(R.string.loading_data));
            dialog.show();
            mRequestUnsubscribe = new RequestUnsubscribe();
            mRequestUnsubscribe.execute(new DisposableObserver<OrderStateEntity>() {
                @Override
                public void onNext(OrderStateEntity orderStateEntity) {
                    // The new order state is stored before the type-5 event is posted. Listeners
                    // of that event can then read it from UserManager.
                    UserManager.getInstance().setOrderStateEntity(orderStateEntity);
                    dialog.cancel();
                    OpenEvent openEvent = new OpenEvent();
                    // This activity also receives the posted event, but ignores it because it is
                    // not type 4.
                    openEvent.setOperateType(5);
                    EventBus.getDefault().post(openEvent);
                    PromptDialog.Builder builder = new PromptDialog.Builder(UnsubscribeActivity.this);
                    // When the phone type is 2, a fixed string resource is shown. Any other phone
                    // type shows the message returned with the order state.
                    if (PhoneNumberCheck.getInstance().getPhoneType(phone) == 2){
                        builder.setContent(R.string.unsubscribe_success_mob);
                    }else {
                        builder.setContent(orderStateEntity.getMessage());
                    }
                    builder.setOnlyShowRightButton(true);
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
                    // On failure the dialog closes and a toast appears, and the activity stays
                    // open so the user can try again.
                    dialog.cancel();
                    UIUtils.showToast("退订失败");
                }

                @Override
                public void onComplete() {

                }
            }, RequestUnsubscribe.Params.params(phone));
        }
    }

    @Override
    protected void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {

    }
}
