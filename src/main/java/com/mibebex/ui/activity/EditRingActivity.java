/*
 * Sets up the title bar with a back button and shows the success state at once, since there is
 * nothing to load; reload and pull-to-refresh do nothing here.
 */
package com.mibebex.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.ui.widget.PageContainer;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Cut screen for the ring file given as the intent data (ACTION_EDIT); it shows which file.
 */
public class EditRingActivity extends BaseLoadDataActivity {

    @Override
    protected void loadData() {
        tv_title_text.setText("铃声剪辑");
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
        TextView view = new TextView(this);
        // Without intent data the text is empty, so getPath is never called on a null Uri.
        view.setText(getIntent().getData() == null ? "" : getIntent().getData().getPath());
        return view;
    }
}
