/*
 * Screen where a logged-in user cancels their account. loadData sets up the title bar, reads the
 * phone number once and shows the page as loaded. A tap on the write-off button opens a confirm
 * dialog, and only its right button starts writeOff. writeOff shows a progress dialog and runs
 * RequestUnsubscribe with the phone and the ISCANCELL flag. On a reply it stores the order state,
 * calls SettingActivity.logout and shows a result dialog whose button closes the screen, and
 * onDestroy releases the request if one was started.
 */
package com.boxring.ui.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.mibebex.R;
import com.mibebex.data.entity.OrderStateEntity;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.manager.UserManager;
import com.mibebex.ui.activity.BaseLoadDataActivity;
import com.mibebex.ui.activity.SettingActivity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.RequestUnsubscribe;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

/**
 * Writes off the logged-in account: after a confirm, the order is cancelled on the write-off path
 * of RequestUnsubscribe, and the session ends the way logout ends it (unbind, then a new
 * anonymous login).
 */
public class WriteOffActivity extends BaseLoadDataActivity implements View.OnClickListener {

    /**
     * Read in loadData and used both as the unsubscribe parameter and for logout, so writeOff
     * relies on loadData having run first.
     */
    private String phone;
    /**
     * Progress dialog of the running request; replaced on each writeOff and cancelled in both
     * onNext and onError.
     */
    private ProgressDialog dialog;
    /**
     * Stays null until the first confirmed write-off, which is why onDestroy checks it before
     * disposing.
     */
    private RequestUnsubscribe mRequestUnsubscribe;

    @Override
    protected void loadData() {
        tv_title_text.setText("注销账号");
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(this);
        // Read once here, so later changes to the stored user do not reach writeOff.
        phone = UserManager.getInstance().getUserEntity(true).getMobile();
        // The page has no remote content, so it is shown as loaded at once; reloadData and
        // onRefreshBegin have nothing to do.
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
        // Releases the request started by writeOff, if any; it is still null when the user never
        // confirmed.
        if (mRequestUnsubscribe != null) {
            mRequestUnsubscribe.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; the only other view given this listener is the
        // write-off button, which reaches the confirm dialog.
        if (v.getId() == R.id.iv_left) {
            finish();
            return;
        }
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setContent("注销后本机号码将解除绑定，会员业务一并取消，确定注销吗？");
        builder.setRightButtonClickListener(new PromptDialog.RightButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                // Only the right (confirm) button starts the request; closing the dialog any other
                // way does nothing.
                writeOff();
            }
        });
        builder.build().show();
    }

    private void writeOff() {
        // A new dialog is made for each attempt, so a retry after a failure gets a fresh one.
        dialog = new ProgressDialog(this);
        dialog.setMessage(UIUtils.getString(R.string.loading_data));
        dialog.show();
        mRequestUnsubscribe = new RequestUnsubscribe();
        mRequestUnsubscribe.execute(new DisposableObserver<OrderStateEntity>() {
            @Override
            public void onNext(OrderStateEntity orderStateEntity) {
                // The returned order state is stored before logout runs.
                UserManager.getInstance().setOrderStateEntity(orderStateEntity);
                dialog.cancel();
                // logout gets an empty callback and is not waited on; this screen's own result
                // dialog is shown straight after.
                SettingActivity.logout(phone, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                PromptDialog.Builder builder = new PromptDialog.Builder(WriteOffActivity.this);
                // Falls back to a fixed text when the server message is null or empty.
                builder.setContent(TextUtils.isEmpty(orderStateEntity.getMessage()) ? "账号已注销" : orderStateEntity.getMessage());
                builder.setOnlyShowRightButton(true);
                // Not cancelable, so the button is the only way out, and it finishes the screen.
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
                // On failure the screen stays open, so the user can confirm again.
                dialog.cancel();
                UIUtils.showToast("注销失败");
            }

            @Override
            public void onComplete() {

            }
        }, RequestUnsubscribe.Params.params(phone, RequestUnsubscribe.Params.ISCANCELL));
    }
}
