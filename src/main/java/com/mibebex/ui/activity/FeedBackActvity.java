/*
 * Collects feedback text and a contact value and posts them with the app version through
 * PostFeedback. loadData styles the base title bar and shows the form, and createSuccessPage
 * inflates it and adds a watcher that enables the confirm button once the feedback has text.
 * onClick checks both fields, then submits. While the request runs the title shows a progress
 * string; success finishes the activity, and failure restores the title.
 */
package com.mibebex.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.data.entity.ResponseEntity;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.usecase.PostFeedback;
import com.mibebex.util.CommonUtils;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.observers.DisposableObserver;

/**
 * 反馈
 */
public class FeedBackActvity extends BaseLoadDataActivity implements View.OnClickListener{

    private EditText et_feedback;
    private TextView tv_text_size;
    private Button btn_confirm;
    private EditText et_feedback_phone;

    /**
     * The page has no pull-to-refresh behaviour.
     */
    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }


    @Override
    protected void loadData() {

        // The title-bar views come from the base class.
        iv_left.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
        tv_title_text.setText(R.string.setting_feedback);
        tv_title_text.setVisibility(View.VISIBLE);
        tv_title_text.setTextColor(getResources().getColor(R.color.white));
        tv_right_text.setVisibility(View.GONE);
        rl_title_bar.setBackgroundResource(R.color.mine_tab_color);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);

        // No network load is needed, so the form is shown at once.
        showPageByState(PageContainer.PageState.SUCCESS);
    }


    @Override
    protected View createSuccessPage() {

        View success_view = View.inflate(FeedBackActvity.this, R.layout.activity_feedback,null);

        et_feedback = (EditText) getViewById(success_view, R.id.et_feedback);
        et_feedback_phone = (EditText) getViewById(success_view, R.id.et_feedback_phone);
        tv_text_size = (TextView) getViewById(success_view, R.id.tv_text_size);
        btn_confirm = (Button) getViewById(success_view, R.id.btn_confirm);

        // The button stays disabled until the text watcher sees feedback text.
        btn_confirm.setSelected(false);
        btn_confirm.setEnabled(false);
        btn_confirm.setOnClickListener(this);

        // The character counter is hidden and never updated.
        tv_text_size.setVisibility(View.GONE);

        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int size =s.length();

                // Deleting all text sets length 0 and disables the button again; the contact field
                // is not watched and is only checked on click.
                btn_confirm.setEnabled(size>0);
            }

            @Override
            public void afterTextChanged(Editable s) {

          }
        });

        return success_view;
    }

    private void initView() {


    }

    /**
     * There is nothing to reload.
     */
    @Override
    protected void reloadData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_confirm:
                String contentMsg = et_feedback.getText().toString()+"";
                // The empty check repeats the watcher's rule, in case the click arrives anyway.
                if(TextUtils.isEmpty(contentMsg)){
                    UIUtils.showToast(R.string.feedback_empty);
                }else {
                    String contactMsg = et_feedback_phone.getText().toString()+"";
                    if(TextUtils.isEmpty(contactMsg)){
                        UIUtils.showToast("联系方式不能为空");
                    }else{
                        // Content and contact are joined with no separator, so "crash" and "12345"
                        // are sent as "crash12345".
                        PostFeedback postFeedback = new PostFeedback();
                        tv_title_text.setText(R.string.feedbacking);
                        UIUtils.hideSoftInput(this);
                        postFeedback.execute(new DisposableObserver<ResponseEntity>() {
                            @Override
                            public void onNext(ResponseEntity value) {
                                // Any onNext counts as success, whatever the response code.
                                UIUtils.showToast(R.string.feedback_succ);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                UIUtils.showToast(R.string.feedback_fail);
                                // Restoring the title lets the user retry.
                                tv_title_text.setText(R.string.setting_feedback);

                            }

                            @Override
                            public void onComplete() {

                            }
                        }, PostFeedback.Params.params(
                                contentMsg+contactMsg,
                                CommonUtils.getAppVersionName()
                        ));
                    }
                }


                break;
        }
    }
}
