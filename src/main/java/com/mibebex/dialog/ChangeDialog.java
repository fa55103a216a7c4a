/*
 * Shows a dialog with three text rows, tv_photo, tv_take and tv_cancel, on top of BaseDialog's
 * setup, using the open_dialog style and a bottom-anchored, nearly full-width window.
 */
package com.mibebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.util.ActivityCollection;
import com.mibebex.util.UIUtils;

/**
 * 更换图片对话框
 *
 */

public class ChangeDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_photo, tv_take, tv_cancel;
    private Activity activity;
    public static String strImgPath = "";

    public ChangeDialog(@NonNull Context context, Activity activity) {
        super(context, R.style.open_dialog);
        this.activity = activity;
    }

    @Override
    protected void setParams() {
        // The base class first centres the window at 85 percent width, and the lines below then
        // override both, moving it to the bottom at 95 percent; a screen 1080 px wide gives 1026
        // px.
        super.setParams();

        dialogWindow.setGravity(Gravity.BOTTOM);

        DisplayMetrics dm = UIUtils.getMetrics(ActivityCollection.getInstance().getCurrentActivity());
        params.width = (int) (dm.widthPixels * 0.95);

        dialogWindow.setAttributes(params);
    }

    @Override
    protected void initView() {
        tv_photo = getViewById(R.id.tv_photo);
        tv_take = getViewById(R.id.tv_take);
        tv_cancel = getViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_take.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change;
    }

    @Override
    public void onClick(View view) {
        // All three rows send their clicks here, but only tv_cancel has an action, which cancels
        // the dialog.
        if (view.getId() == R.id.tv_cancel) {
            cancel();
        }
    }


}
