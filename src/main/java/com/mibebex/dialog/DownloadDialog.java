/*
 * Shows a download dialog with a title, a progress bar and a bottom button that cancels it. Its
 * setters write straight into views found in initView, so they only work once the dialog has been
 * created, for example after show().
 */
package com.mibebex.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibebex.R;

/**
 * 下载对话框
 */

public class DownloadDialog extends BaseDialog {
    private TextView tv_prompt_dialog_title;
    private ProgressBar pb_loading;
    private TextView btn_bottom;

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.open_dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_download;
    }

    @Override
    protected void initView() {
        tv_prompt_dialog_title = getViewById(R.id.tv_prompt_dialog_title);
        pb_loading = getViewById(R.id.pb_loading);
        btn_bottom = getViewById(R.id.btn_bottom);

        btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_prompt_dialog_title.setText(title);
    }

    public void setProgress(int progress) {
        // Below 100 the bar shows the given value, for example 40; at 100 or more no value is
        // written, so the bar keeps the last one it got.
        if (progress < 100) {
            pb_loading.setVisibility(View.VISIBLE);
            pb_loading.setProgress(progress);
        } else {
            pb_loading.setVisibility(View.VISIBLE);
        }
    }

    public void setBottomButtonText(CharSequence text) {
        btn_bottom.setText(text);
    }
}
