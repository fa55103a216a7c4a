package com.mibebex.ui.activity;

import android.view.View;

import com.mibebex.R;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Recording screen of the DIY page.
 */
public class ReaudioActivity extends BaseLoadDataActivity {

    @Override
    protected void loadData() {
        tv_title_text.setText("录制铃声");
        tv_title_text.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.btn_back);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        return new View(this);
    }
}
