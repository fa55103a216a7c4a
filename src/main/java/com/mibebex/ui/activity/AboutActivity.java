/*
 * Shows an about screen. loadData, which the base onCreate calls, sets up the title bar and then
 * switches the page container straight to its success page. createSuccessPage builds that page's
 * view with the app version and an update hint based on the stored can_update flag. Tapping the
 * update row calls AppManager.checkUpdate, and the back icon finishes the activity.
 */
package com.mibebex.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.manager.AppManager;
import com.mibebex.ui.widget.PageContainer;
import com.mibebex.util.CommonUtils;
import com.mibebex.util.SPUtils;
import com.mibebex.util.UIUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class AboutActivity extends BaseLoadDataActivity implements View.OnClickListener {

    private TextView tv_current_version;

    private TextView tv_update_hint;

    private LinearLayout ll_update_version;

    @Override
    protected void loadData() {
        iv_left.setOnClickListener(this);
        tv_title_text.setText("关于我们");
        tv_title_text.setTextColor(getResources().getColor(R.color.white));
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected View createSuccessPage() {
        View view = View.inflate(this, R.layout.about_act, null);
        tv_current_version = (TextView) getViewById(view, R.id.tv_current_version);
        tv_update_hint = (TextView) getViewById(view, R.id.tv_update_hint);
        ll_update_version = (LinearLayout) getViewById(view, R.id.ll_update_version);
        tv_current_version.setText("Version" + CommonUtils.getAppVersionName());
        ll_update_version.setOnClickListener(this);
        // The flag is read once when the page is built, so the hint does not change while the
        // screen stays open.
        tv_update_hint.setText(SPUtils.getBooleanValue("can_update") ? R.string.have_new_version : R.string.no_new_version);
        return view;
    }

    /**
     * This screen sets up no pull-to-refresh and has no reload path, so both hooks are empty.
     */
    @Override
    protected void onRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    protected void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.ll_update_version:
                // The latest_version string is passed along to checkUpdate, and its handling is
                // left to AppManager.
                AppManager.checkUpdate(AboutActivity.this, UIUtils.getString(R.string.latest_version));
                break;

        }
    }
}
