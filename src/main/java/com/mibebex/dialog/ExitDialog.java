package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.manager.AppManager;

/**
 * Asks before leaving the app; confirming exits it through AppManager.
 */
public class ExitDialog extends BaseDialog implements View.OnClickListener {

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.prompt_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prompt_dialog_view;
    }

    @Override
    protected void initView() {
        TextView tv_title = getViewById(R.id.tv_prompt_dialog_title);
        TextView tv_content = getViewById(R.id.tv_prompt_dialog_content);
        TextView btn_left = getViewById(R.id.btn_left);
        TextView btn_right = getViewById(R.id.btn_right);
        tv_title.setText(R.string.dialog_title);
        tv_content.setText("确定要退出吗？");
        tv_content.setGravity(Gravity.CENTER);
        btn_left.setText(R.string.dialog_btn_left);
        btn_right.setText(R.string.dialog_btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.btn_right) {
            AppManager.exitApp();
        }
    }
}
