/*
 * Static page with two entries, one opening the cut screen and one the record screen. Nothing is
 * fetched, so loadData shows the success state at once.
 */
package com.mibebex.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibebex.R;
import com.mibebex.manager.LogReportManager;
import com.mibebex.ui.activity.ReaudioActivity;
import com.mibebex.ui.activity.SelectRingActivity;
import com.mibebex.ui.widget.PageContainer;

public class DiyFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout ll_reaudio;
    private RelativeLayout ll_cut;

    @Override
    protected void loadData() {
        showPageByState(PageContainer.PageState.SUCCESS);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected View createSuccessPage() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_diy, null);

        ll_reaudio = (RelativeLayout) view.findViewById(R.id.ll_record);
        ll_cut = (RelativeLayout) view.findViewById(R.id.ll_cut);
        // Both rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        ll_reaudio.setOnClickListener(this);
        ll_cut.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.ll_cut:
                //点击剪切按钮
                startActivity(new Intent(getContext(), SelectRingActivity.class));
                // Each tap is reported with its own event name and the page label DIY, after the
                // screen has been started.
                LogReportManager.getInstance().reportLog("click_cut_button","DIY");
                break;
            case R.id.ll_record:
                //点击录制按钮
                startActivity(new Intent(getContext(), ReaudioActivity.class));
                LogReportManager.getInstance().reportLog("click_record_button","DIY");
                break;
            default:
                break;
        }

    }
}
